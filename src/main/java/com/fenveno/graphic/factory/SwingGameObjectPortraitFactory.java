/*
 * Builds Swing icons for game object portraits: the object's type picks a PNG from the game object
 * icon resources, an optional background image goes beneath it, markers chosen from the object's
 * active attributes and the caller's flags go above it, and a black line border closes the stack.
 * loadIcon reads a feature flag on each call and sends the work to one of two paths.
 * loadCachedIcon merges every layer into one scaled BufferedImage. loadHardwareAcceleratedIcon
 * instead hands the unmerged layers and the target size to a HardwareAcceleratedLayeredImageIcon.
 * Both paths build the same key string and share one static cache, so each combination of type,
 * background, size and visible markers is built once and then reused.
 */
package com.fenveno.graphic.factory;

import com.fenveno.component.swing.HardwareAcceleratedLayeredImageIcon;
import com.fenveno.component.swing.border.base.CachedSwingBorder;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Blessed;
import com.fenveno.domain.attribute.Elite;
import com.fenveno.domain.attribute.Enslaved;
import com.fenveno.domain.attribute.Ensnared;
import com.fenveno.domain.attribute.Entangled;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.MoraleHappy;
import com.fenveno.domain.attribute.MoraleNeutral;
import com.fenveno.domain.attribute.MoraleUnhappy;
import com.fenveno.domain.attribute.MoraleVeryHappy;
import com.fenveno.domain.attribute.Poisoned;
import com.fenveno.domain.attribute.PossessedV2;
import com.fenveno.domain.attribute.Recovery;
import com.fenveno.domain.attribute.Regular;
import com.fenveno.domain.attribute.Slayer;
import com.fenveno.domain.attribute.Summoned;
import com.fenveno.domain.attribute.Veteran;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.base.SwingIconFactory;
import com.fenveno.graphic.helper.SwingImageProcessor;
import com.fenveno.graphic.resources.GameObjectPortraitResources;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.CacheHelper;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Every member is static, so the portrait work needs no instance of this class.
 */
public class SwingGameObjectPortraitFactory extends SwingIconFactory implements GameObjectPortraitResources
{
	private static final Logger logger=LoggerFactory.getLogger(SwingGameObjectPortraitFactory.class.getSimpleName());

	/**
	 * Both icon paths share this map and use the key string that each of them builds. On a miss
	 * the new icon is put here, so later calls with the same key return that same ImageIcon
	 * object.
	 */
	private static final Map<String,ImageIcon> _cachePortraits=CacheHelper.createCache("SwingGameObjectPortrait",1800L);

	/**
	 * Passes the game object icon package to the base class preloader and returns its int result
	 * unchanged.
	 */
	public static final int preloadImages()
	{
		return SwingIconFactory.preloadImages("com.fenveno.resource.image.gameobject.icon",true);
	}

	/**
	 * Every file-name overload points SwingIconFactory at the same resource package, so a name
	 * such as the type plus ".png" is looked up there. This overload passes no size and no
	 * greyscale choice of its own.
	 */
	public static final BufferedImage loadImage(final String imageFileName) throws CannotLoadImageException
	{
		return SwingIconFactory.loadImage(imageFileName,"com.fenveno.resource.image.gameobject.icon",true,true);
	}

	/**
	 * Asks the base loader for the image at width by height and forwards greyscale. loadCachedIcon
	 * passes isDead as that argument, so a dead object's portrait is loaded in greyscale and
	 * already scaled.
	 */
	public static final BufferedImage loadImage(final String imageFileName,
			final int width,final int height,final boolean greyscale) throws CannotLoadImageException
	{
		return SwingIconFactory.loadImage(imageFileName,"com.fenveno.resource.image.gameobject.icon",greyscale,width,height,true,true);
	}

	/**
	 * This is the size-free variant used by the hardware path, which gives the target size only to
	 * the border and the layered icon. greyscale is forwarded as given.
	 */
	public static final BufferedImage loadImage(final String imageFileName,
			final boolean greyscale) throws CannotLoadImageException
	{
		return SwingIconFactory.loadImage(imageFileName,"com.fenveno.resource.image.gameobject.icon",greyscale,true,true);
	}

	/**
	 * Delegates the check to the base class for the same resource package, so a failure surfaces
	 * as CannotLoadImageException.
	 */
	public static final void validateImage(final String imageFileName) throws CannotLoadImageException
	{
		SwingIconFactory.validateImage(imageFileName,"com.fenveno.resource.image.gameobject.icon");
	}

	public static final Image loadImage(final GameObject gameObject)
	{
		final String type=gameObject.getType();

		try
		{
			// The file name is the object's type with .png appended; for example, type "knight"
			// loads "knight.png" from the icon package. Any exception thrown from here is caught
			// below.
			return (loadImage(type+"."+"png"));
		}
		catch(final Exception exception)
		{
			logger.error("Cannot create GameObject ["+type+"] icon",exception);
			// The 1 by 1 white image keeps the return value non-null after a failed load. It is
			// not scaled to any requested size.
			return (SwingImageProcessor.createEmptyImage(1,1,false,Color.WHITE));
		}
	}

	/**
	 * With every flag false, no attribute marker, over-limit marker or evolvable marker is drawn.
	 * Only the portrait, the background (when enabled) and the border remain.
	 */
	public static final ImageIcon loadIcon(final GameObject gameObject,
			final int width,final int height)
	{
		return (SwingGameObjectPortraitFactory.loadIcon(gameObject,width,height,false,false,false,false));
	}

	public static final ImageIcon loadIcon(final GameObject gameObject,
			final int width,final int height,final boolean showMarkers,final boolean isOverLimit,
			final boolean isEvolvable,final boolean showShopPanelMarkers)
	{
		// The flag is read on every call, so toggling it changes the path for later calls. Both
		// paths build identical keys into _cachePortraits, so an icon cached by one path is what
		// the other returns for the same inputs.
		if(FeatureManager.HARDWAREACCELERATEDSCALING_ENABLED.getValue().booleanValue())
		{
			return (SwingGameObjectPortraitFactory.loadHardwareAcceleratedIcon(gameObject,width,height,showMarkers,isOverLimit,isEvolvable,showShopPanelMarkers));
		}
		else
		{
			return (SwingGameObjectPortraitFactory.loadCachedIcon(gameObject,width,height,showMarkers,isOverLimit,isEvolvable,showShopPanelMarkers));
		}
	}

	/**
	 * Builds the flattened icon: the portrait, the background and every marker are loaded at width
	 * by height and merged one over another at offset 0,0. The stored ImageIcon therefore holds a
	 * single finished picture.
	 */
	private static final ImageIcon loadCachedIcon(final GameObject gameObject,
			final int width,final int height,final boolean showMarkers,final boolean isOverLimit,
			final boolean isEvolvable,final boolean showShopPanelMarkers)
	{
		final String gameObjectType=gameObject.getType();
		final String backgroundType=gameObject.getPortraitBackground();

		final boolean isDead=gameObject.isDead();
		// Each marker flag is the attribute test ANDed with showMarkers, so showMarkers false
		// turns all of these off while isDead still applies. isOverLimit and isEvolvable come
		// straight from the caller and ignore showMarkers.
		final boolean isHero=(gameObject.hasActiveAttribute(Hero.TYPE,true) && showMarkers);
		final boolean isRecovery=(gameObject.hasActiveAttribute(Recovery.TYPE,true) && showMarkers);
		
		// A permanent wound is checked through its own GameObject method rather than through
		// hasActiveAttribute with a type.
		final boolean isPermanentWound=(gameObject.hasPermanentWoundAttribute() && showMarkers);
		final boolean isSummoned=(gameObject.hasActiveAttribute(Summoned.TYPE,true) && showMarkers);
		final boolean isPossessed=(gameObject.hasActiveAttribute(PossessedV2.TYPE,true) && showMarkers);
		final boolean isEnslaved=(gameObject.hasActiveAttribute(Enslaved.TYPE) && showMarkers);
		// The morale flags also need showShopPanelMarkers, and so does isPotion below.
		final boolean isMoraleUnhappy=(gameObject.hasActiveAttribute(MoraleUnhappy.TYPE,true) && showMarkers && showShopPanelMarkers);
		final boolean isMoraleNeutral=(gameObject.hasActiveAttribute(MoraleNeutral.TYPE,true) && showMarkers && showShopPanelMarkers);
		final boolean isMoraleHappy=(gameObject.hasActiveAttribute(MoraleHappy.TYPE,true) && showMarkers && showShopPanelMarkers);
		final boolean isMoraleVeryHappy=(gameObject.hasActiveAttribute(MoraleVeryHappy.TYPE,true) && showMarkers && showShopPanelMarkers);
		
		final boolean isPoisoned=(gameObject.hasActiveAttribute(Poisoned.TYPE) && showMarkers);
		final boolean isEntangled=(gameObject.hasActiveAttribute(Entangled.TYPE,true) && showMarkers);
		final boolean isEnsnared=(gameObject.hasActiveAttribute(Ensnared.TYPE,true) && showMarkers);
		final boolean isBlessed=(gameObject.hasActiveAttribute(Blessed.TYPE) && showMarkers);
		
		final boolean isRegular=(gameObject.hasActiveAttribute(Regular.TYPE,true) && showMarkers);
		final boolean isVeteran=(gameObject.hasActiveAttribute(Veteran.TYPE,true) && showMarkers);
		final boolean isElite=(gameObject.hasActiveAttribute(Elite.TYPE,true) && showMarkers);
		
		final boolean isSlayer=(gameObject.hasActiveAttribute(Slayer.TYPE) && showMarkers);
		
		final boolean isPotion=(gameObject.hasPotionItemAttributes() && showMarkers && showShopPanelMarkers);
		
		// The key lists the type, the background, the size and every computed flag, so any change
		// in what would be drawn gives a different key. A null background is written as the text
		// null; for example, type knight at 64x64 with no background starts
		// "knight/null[64x64][background=null](isDead=false)". Flags that a higher marker hides in
		// an exclusive chain below are still part of the key.
		final String key=gameObjectType+"/"+backgroundType+"["+width+"x"+height+"]"+
				"[background="+backgroundType+"]"+
				"(isDead="+isDead+
				")(isHero="+isHero+
				")(isRecovery="+isRecovery+
				")(isPermanentWound="+isPermanentWound+
				")(isSummoned="+isSummoned+
				")(isPossessed="+isPossessed+
				")(isEnslaved="+isEnslaved+
				")(isMoraleUnhappy="+isMoraleUnhappy+
				")(isMoraleNeutral="+isMoraleNeutral+
				")(isMoraleHappy="+isMoraleHappy+
				")(isMoraleVeryHappy="+isMoraleVeryHappy+
				")(isPoisoned="+isPoisoned+
				")(isEntangled="+isEntangled+
				")(isEnsnared="+isEnsnared+
				")(isBlessed="+isBlessed+
				")(isRegular="+isRegular+
				")(isVeteran="+isVeteran+
				")(isElite="+isElite+
				")(isSlayer="+isSlayer+
				")(isPotion="+isPotion+
				")(isOverLimit"+isOverLimit+")"+
				"(isEvolveable"+isEvolvable+")";
				
		// On a hit the stored icon is returned without loading any image.
		ImageIcon gameObjectImageIcon=_cachePortraits.get(key);

		if(gameObjectImageIcon==null)
		{
			BufferedImage gameObjectImage=null;

			try
			{
				// isDead is passed as the greyscale argument, so a dead object's portrait and its
				// background are both loaded in greyscale at the target size.
				final BufferedImage gameObjectPortrait=SwingGameObjectPortraitFactory.
					loadImage(gameObjectType+"."+"png",width,height,isDead);

				// This assignment comes before the background step, so if the background load
				// throws, the catch leaves the bare portrait rather than null.
				gameObjectImage=gameObjectPortrait;

				// A background is drawn only when the object names one and the background feature
				// flag is on. Otherwise the portrait alone is the base.
				if(backgroundType!=null && FeatureManager.GAMEOBJECTPORTRAITBACKGROUND_ENABLED.getValue().booleanValue())
				{
					final BufferedImage gameObjectPortraitBackground=SwingGameObjectPortraitBackgroundFactory.
							loadImage(backgroundType+"."+"png",width,height,isDead);

					// The background goes first as the base, and the portrait is merged over it at
					// 0,0. Both images are already width by height.
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectPortraitBackground,gameObjectPortrait,0,0);
					
					// Only the merged background-and-portrait result goes through this step; the
					// bare-portrait branch skips it.
					gameObjectImage=SwingImageProcessor.optimizeImageAcceleration(gameObjectImage,0.5f,false);
				}
				else
				{
					gameObjectImage=gameObjectPortrait;
				}
			}
			catch(final Exception exception)
			{
				// An exception from either load lands here. Because of the assignment above,
				// gameObjectImage is still null only when the portrait itself failed.
				logger.error("Cannot create GameObject ["+gameObjectType+"] icon",exception);
			}

			// A failed portrait load leaves this null. A white image of the
			// requested size stands in so the markers and border still have a surface to merge
			// onto.
			if(gameObjectImage==null)
			{
				gameObjectImage=SwingImageProcessor.createEmptyImage(width,height,false,Color.WHITE);
			}

			// The next four markers are independent: each one present is merged on top of the
			// image so far, in this order. A marker that fails to load is logged and skipped, and
			// the rest still run.
			if(isPoisoned)
			{
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("poisoned-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject poisoned marker",exception);
				}
			}

			if(isEntangled)
			{
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("entangled-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject entangled marker",exception);
				}
			}

			if(isEnsnared)
			{
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("ensnared-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject ensnared marker",exception);
				}
			}

			if(isBlessed)
			{
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("blessed-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject blessed marker",exception);
				}
			}

			// isOverLimit is the caller's own value, so this marker is drawn even when showMarkers
			// is false.
			if(isOverLimit)
			{
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("overlimit-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject overlimit marker",exception);
				}
			}

			// Only one of hero, summoned, possessed, enslaved and slayer is drawn, chosen in that
			// priority order. For example, an object that is both hero and summoned shows only the
			// hero marker.
			if(isHero)
			{
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("hero-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject hero marker",exception);
				}
			}
			else if(isSummoned)
			{
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("summoned-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject summon marker",exception);
				}
			}
			else if(isPossessed)
			{
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("possessed-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject possessed marker",exception);
				}
			}
			else if(isEnslaved)
			{
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("enslaved-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject possessed marker",exception);
				}
			}
			else if(isSlayer)
			{
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("slayer-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject slayer marker",exception);
				}
			}
			
			// The rank markers are exclusive as well, highest first: elite beats veteran, and
			// veteran beats regular.
			if(isElite)
			{
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("elite-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject elite marker",exception);
				}
			}	
			else if(isVeteran)
			{
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("veteran-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject veteran marker",exception);
				}
			}	
			else if(isRegular)
			{
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("regular-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject regular marker",exception);
				}
			}	

			// Like isOverLimit, isEvolvable comes from the caller and does not depend on
			// showMarkers.
			if(isEvolvable)
			{	
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("evolvable-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject evolve marker",exception);
				}
			}

			// Recovery takes precedence over a permanent wound, so only one of the two markers is
			// drawn.
			if(isRecovery)
			{
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("recovery-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject recovery marker",exception);
				}
			}
			else if(isPermanentWound)
			{
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("permanent-wound-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject permanent wound marker",exception);
				}
			}

			// This marker is drawn only when the object has potion item attributes and both
			// showMarkers and showShopPanelMarkers are true.
			if(isPotion)
			{	
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("potion-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject potion marker",exception);
				}
			}

			// At most one morale marker is drawn, tested in the order happy, unhappy, very happy.
			// An object with both happy and very happy attributes gets only the happy marker.
			if(isMoraleHappy)
			{
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("morale-happy-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject happy marker",exception);
				}
			}
			else if(isMoraleUnhappy)
			{
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("morale-unhappy-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject unhappy marker",exception);
				}
			}
			else if(isMoraleVeryHappy)
			{
				try
				{
					gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
							SwingGameObjectPortraitMarkerFactory.loadImage("morale-veryhappy-marker.png",width,height),0,0);
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject very happy marker",exception);
				}
			}

			// Add border
			gameObjectImage=SwingImageProcessor.mergeImages(gameObjectImage,
					CachedSwingBorder.getLineBorderImage(width,height,Color.BLACK),0,0);
			
			// update cache
			gameObjectImageIcon=new ImageIcon(gameObjectImage);

			// The border was merged last, so it sits over every marker. The icon stored here is
			// returned on this call and on every later call with the same key.
			_cachePortraits.put(key,gameObjectImageIcon);
		}

		return (gameObjectImageIcon);
	}

	/**
	 * Builds the same layer stack as loadCachedIcon without merging it. Images are loaded with no
	 * size and collected in a list, and only the border and the final icon receive width and
	 * height.
	 */
	private static final ImageIcon loadHardwareAcceleratedIcon(final GameObject gameObject,
			final int width,final int height,final boolean showMarkers,final boolean isOverLimit,
			final boolean isEvolvable,final boolean showShopPanelMarkers)
	{
		final String gameObjectType=gameObject.getType();
		final String backgroundType=gameObject.getPortraitBackground();

		// The flags and the key below are computed exactly as in loadCachedIcon. Keeping them
		// identical is what lets both paths share _cachePortraits, so any change to one set has to
		// be mirrored in the other.
		final boolean isDead=gameObject.isDead();
		final boolean isHero=(gameObject.hasActiveAttribute(Hero.TYPE,true) && showMarkers);
		final boolean isRecovery=(gameObject.hasActiveAttribute(Recovery.TYPE,true) && showMarkers);
		
		final boolean isPermanentWound=(gameObject.hasPermanentWoundAttribute() && showMarkers);
		final boolean isSummoned=(gameObject.hasActiveAttribute(Summoned.TYPE,true) && showMarkers);
		final boolean isPossessed=(gameObject.hasActiveAttribute(PossessedV2.TYPE,true) && showMarkers);
		final boolean isEnslaved=(gameObject.hasActiveAttribute(Enslaved.TYPE) && showMarkers);
		final boolean isMoraleUnhappy=(gameObject.hasActiveAttribute(MoraleUnhappy.TYPE,true) && showMarkers && showShopPanelMarkers);
		final boolean isMoraleNeutral=(gameObject.hasActiveAttribute(MoraleNeutral.TYPE,true) && showMarkers && showShopPanelMarkers);
		final boolean isMoraleHappy=(gameObject.hasActiveAttribute(MoraleHappy.TYPE,true) && showMarkers && showShopPanelMarkers);
		final boolean isMoraleVeryHappy=(gameObject.hasActiveAttribute(MoraleVeryHappy.TYPE,true) && showMarkers && showShopPanelMarkers);

		final boolean isPoisoned=(gameObject.hasActiveAttribute(Poisoned.TYPE) && showMarkers);
		final boolean isEntangled=(gameObject.hasActiveAttribute(Entangled.TYPE,true) && showMarkers);
		final boolean isEnsnared=(gameObject.hasActiveAttribute(Ensnared.TYPE,true) && showMarkers);
		final boolean isBlessed=(gameObject.hasActiveAttribute(Blessed.TYPE) && showMarkers);
		
		final boolean isRegular=(gameObject.hasActiveAttribute(Regular.TYPE,true) && showMarkers);
		final boolean isVeteran=(gameObject.hasActiveAttribute(Veteran.TYPE,true) && showMarkers);
		final boolean isElite=(gameObject.hasActiveAttribute(Elite.TYPE,true) && showMarkers);
		
		final boolean isSlayer=(gameObject.hasActiveAttribute(Slayer.TYPE) && showMarkers);
		
		final boolean isPotion=(gameObject.hasPotionItemAttributes() && showMarkers && showShopPanelMarkers);
		
		final String key=gameObjectType+"/"+backgroundType+"["+width+"x"+height+"]"+
				"[background="+backgroundType+"]"+
				"(isDead="+isDead+
				")(isHero="+isHero+
				")(isRecovery="+isRecovery+
				")(isPermanentWound="+isPermanentWound+
				")(isSummoned="+isSummoned+
				")(isPossessed="+isPossessed+
				")(isEnslaved="+isEnslaved+
				")(isMoraleUnhappy="+isMoraleUnhappy+
				")(isMoraleNeutral="+isMoraleNeutral+
				")(isMoraleHappy="+isMoraleHappy+
				")(isMoraleVeryHappy="+isMoraleVeryHappy+
				")(isPoisoned="+isPoisoned+
				")(isEntangled="+isEntangled+
				")(isEnsnared="+isEnsnared+
				")(isBlessed="+isBlessed+
				")(isRegular="+isRegular+
				")(isVeteran="+isVeteran+
				")(isElite="+isElite+
				")(isSlayer="+isSlayer+
				")(isPotion="+isPotion+
				")(isOverLimit"+isOverLimit+")"+
				"(isEvolveable"+isEvolvable+")";
				
		// On a hit no image is loaded. On a miss the layers are collected in the same order in
		// which the merged path merges them.
		ImageIcon gameObjectImageIcon=_cachePortraits.get(key);

		if(gameObjectImageIcon==null)
		{
			// prepare images list
			final List<Image> imagesList=new ArrayList<>();

			// background
			try
			{
				// Only CannotLoadImageException is caught here, so a failed background adds no
				// layer and the portrait is still attempted. isDead again chooses greyscale.
				if(backgroundType!=null && FeatureManager.GAMEOBJECTPORTRAITBACKGROUND_ENABLED.getValue().booleanValue())
				{
					imagesList.add(SwingGameObjectPortraitBackgroundFactory.
							loadImage(backgroundType+"."+"png",isDead));
				}
			}
			catch(final CannotLoadImageException  exception)
			{
				logger.error("Cannot create GameObject background",exception);
			}
			
			// main image
			try
			{
				// Unlike the merged path, there is no white fallback image here. If this load
				// fails, the list simply lacks the main image and the icon is built from whatever
				// layers did load.
				imagesList.add(SwingGameObjectPortraitFactory.
						loadImage(gameObjectType+"."+"png",isDead));
			}
			catch(final Exception exception)
			{
				logger.error("Cannot create GameObject ["+gameObjectType+"] icon",exception);
			}

			// Markers are added with no size, in the same order and with the same exclusive chains
			// as in loadCachedIcon. Both paths therefore stack the same layers for a given key.
			if(isPoisoned)
			{
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("poisoned-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject poisoned marker",exception);
				}
			}

			if(isEntangled)
			{
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("entangled-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject entangled marker",exception);
				}
			}

			if(isEnsnared)
			{
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("ensnared-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject ensnared marker",exception);
				}
			}

			if(isBlessed)
			{
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("blessed-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject blessed marker",exception);
				}
			}

			if(isOverLimit)
			{
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("overlimit-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject overlimit marker",exception);
				}
			}

			// The priority matches the merged path: hero, then summoned, possessed, enslaved and
			// slayer. Only the first true one adds a layer.
			if(isHero)
			{
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("hero-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject hero marker",exception);
				}
			}
			else if(isSummoned)
			{
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("summoned-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject summon marker",exception);
				}
			}
			else if(isPossessed)
			{
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("possessed-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject possessed marker",exception);
				}
			}
			else if(isEnslaved)
			{
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("enslaved-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject possessed marker",exception);
				}
			}
			else if(isSlayer)
			{
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("slayer-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject slayer marker",exception);
				}
			}
			
			// The rank layer keeps the same priority, elite over veteran over regular, and adds at
			// most one image.
			if(isElite)
			{
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("elite-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject elite marker",exception);
				}
			}	
			else if(isVeteran)
			{
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("veteran-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject veteran marker",exception);
				}
			}	
			else if(isRegular)
			{
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("regular-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject regular marker",exception);
				}
			}	

			if(isEvolvable)
			{	
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("evolvable-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject evolve marker",exception);
				}
			}

			if(isRecovery)
			{
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("recovery-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject recovery marker",exception);
				}
			}
			else if(isPermanentWound)
			{
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("permanent-wound-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject permanent wound marker",exception);
				}
			}

			if(isPotion)
			{	
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("potion-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject potion marker",exception);
				}
			}

			// Morale is tested as happy, then unhappy, then very happy, adding at most one layer.
			// Like the potion layer, it appears only when shop panel markers are shown.
			if(isMoraleHappy)
			{
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("morale-happy-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject happy marker",exception);
				}
			}
			else if(isMoraleUnhappy)
			{
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("morale-unhappy-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject unhappy marker",exception);
				}
			}
			else if(isMoraleVeryHappy)
			{
				try
				{
					imagesList.add(SwingGameObjectPortraitMarkerFactory.loadImage("morale-veryhappy-marker.png"));
				}
				catch(final CannotLoadImageException exception)
				{
					logger.error("Cannot create GameObject unhappy marker",exception);
				}
			}
			
			// Add border
			imagesList.add(CachedSwingBorder.getLineBorderImage(width,height,Color.BLACK));

			// Create icon
			gameObjectImageIcon=new HardwareAcceleratedLayeredImageIcon(imagesList.toArray(SwingImageProcessor.EMPTY_IMAGES_ARRAY),width,height);
			
			// update cache
			_cachePortraits.put(key,gameObjectImageIcon);
		}

		// The border is always appended, so the array handed to
		// HardwareAcceleratedLayeredImageIcon holds at least one image even when every other load
		// failed. The icon is stored under the shared key before it is returned.
		return (gameObjectImageIcon);
	}
}

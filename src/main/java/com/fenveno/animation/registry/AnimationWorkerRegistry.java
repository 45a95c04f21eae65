/*
 * Keeps a static set of every AnimationWorker, each of which adds itself when it is constructed,
 * and answers whether any of them currently has animated game objects. The copy-on-write set lets
 * workers register or unregister while another thread iterates over it.
 */
package com.fenveno.animation.registry;

import com.fenveno.animation.worker.base.AnimationWorker;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;

public class AnimationWorkerRegistry {

	private static final Logger logger = LoggerFactory.getLogger(AnimationWorkerRegistry.class.getSimpleName());

	/**
	 * As a set, it ignores a second add of the same worker. Iteration works on a snapshot, so
	 * changes made during the loop are not seen by that loop.
	 */
	private static final Set<AnimationWorker> animationWorkersSet = new CopyOnWriteArraySet<AnimationWorker>();
	
	public static void registerAnimationWorker(AnimationWorker animationWorker){
		animationWorkersSet.add(animationWorker);
		logger.debug("Registered animation worker. Size = "+animationWorkersSet.size());
	}

	public static void unregisterAnimationWorker(AnimationWorker animationWorker){
		animationWorkersSet.remove(animationWorker);
		logger.debug("Unregistered animation worker. Size = "+animationWorkersSet.size());
	}
	
	
	/**
	 * A failing worker is logged and skipped. If the iteration itself fails, the method returns false.
	 */
	public static boolean isGameObjectAnimated(){
		try{
			// Returns on the first worker that reports true; the remaining workers are not asked.
			for(AnimationWorker animationWorker : animationWorkersSet){
				if(animationWorker == null){
					continue;
				}
				try{
					if(animationWorker.isGameObjectAnimated()){
						return true;
					}
				} catch (Exception e){
					logger.error("Cannot compute if game object is animated", e);
				}
			}
		} catch (Exception e){
			logger.error("Cannot compute if game object is animated", e);
		}
	
		return false;
	}
	
}

/*
 * Loads the greenskins campaign, recreates an output folder named after it, and copies sound data
 * for each level that has a voiceover. Whenever the music file differs from the last one written,
 * the background music goes out first, then the level's voiceover. All files share one running
 * counter, written as a zero-padded three-digit prefix, so sorting the names by text reproduces
 * the campaign's level order. Levels whose names contain "defeat" or "secret" are skipped.
 */
package com.fenveno.tools;

import com.fenveno.domain.campaign.CampaignObject;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.factory.CampaignObjectFactory;
import com.fenveno.exception.CannotLoadSoundClipException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.sound.swing.factory.SwingMusicSoundClipFactory;
import com.fenveno.sound.swing.factory.SwingVoiceoverSoundClipFactory;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.StringHelper;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Writes the campaign's background music and voiceover files to an audio-book folder
 * 
 */
@SuppressWarnings("nls")
public class GenerateCampaignAudioBook {

    public static final void main(String args[])
            throws CannotLoadSoundClipException, IOException {

        if (!FeatureManager.isInitialized())
            FeatureManager.initialize("test.properties");
        SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());

        CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject("greenskinscampaign");
        
        // The path is relative to the working directory.
        String bookFolderPath = "." + File.separator + campaignObject.getName() + "-audiobook" + File.separator;
        // Deleting the folder first means files left from an earlier run cannot mix into the
        // numbered sequence.
        FileProcessor.deleteFile(bookFolderPath);
        FileProcessor.createFolderTree(bookFolderPath);
        
        // Because this starts empty, the first voiced level always writes its music, unless its
        // music file name is itself empty.
        String currentMusicFile = "";
        
        int i = 0;
        
        for(LevelObject level : campaignObject.getLevelsList()) {
            // The campaign name is removed before the skip check, so only the rest of the level
            // name is tested for "defeat" or "secret".
            String name = level.getName().toLowerCase(Locale.US).replace(campaignObject.getName(), "");
            // skip these levels
            if(name.contains("defeat") || name.contains("secret")) {
                continue;
            }
            
            String voiceoverFile = level.getVoiceoverFile();
            String musicFile = level.getMusicFile();
            
            // Levels without a voiceover write nothing and leave currentMusicFile unchanged, so
            // they do not cause the music to be repeated.
            if(StringHelper.nonEmptyTrimmed(voiceoverFile)) {
                
                // Levels A(m1,v1), B(m1,v2) and C(m2,v3) produce 000-background-m1, 001-v1,
                // 002-v2, 003-background-m2 and 004-v3. Consecutive levels that share music get it
                // only once.
                if(!currentMusicFile.equals(musicFile)) {
                    currentMusicFile = musicFile;
                    
                    String outputFileName = String.format(Locale.US, "%03d", i++) + "-background-" + musicFile;
                    
                    byte[] data = SwingMusicSoundClipFactory.getResourceAsBytes(musicFile);
                    FileProcessor.saveFile(bookFolderPath + outputFileName, data);
                    
                    System.out.println(outputFileName);
                }

                String outputFileName = String.format(Locale.US, "%03d", i++) + "-" + voiceoverFile;
                
                byte[] data = SwingVoiceoverSoundClipFactory.getResourceAsBytes(voiceoverFile);
                FileProcessor.saveFile(bookFolderPath + outputFileName, data);
                
                System.out.println(outputFileName);
            }
        }
        
    }
}

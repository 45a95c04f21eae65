/*
 * Copies a campaign XML file line by line into a second file and inserts a voiceover-file element
 * after the music-file element of each levels entry whose type is intro or select. Two variables
 * carry state between lines: the intro/select flag and the level name. Both are set when a line
 * begins with "<levels" and stay in force until the next such line, so a music-file line is judged
 * by the levels element that comes before it.
 */
package com.fenveno.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.util.Locale;

/**
 * Takes a file and generates alternative .xml (undeadcampaign-out.xml) adding voiceover file entries
 * 
 */
@SuppressWarnings("nls")
public class AddCampaignVoiceoverXmlTool {

    public static final void main(String args[])
            throws Exception {

        String BASE = "/Users/builder/workspace-java/AOF/AOF-Resource-UndeadCampaign/src/com/fenveno/resource/campaign/";
        
        String inputPath = BASE + "undeadcampaign.xml";
        String outputPath = BASE + "undeadcampaign-out.xml";
        
        File outputFile = new File(outputPath);
        // File.delete reports a missing file by returning false rather than throwing, so the catch
        // only covers errors such as a SecurityException.
        try {
            outputFile.delete();
        }
        catch(Exception e) {
            System.out.println("Cannot delete output file");
        }
        
        FileOutputStream fos = new FileOutputStream(outputFile);
        // The writer uses the platform default charset, and FileOutputStream truncates the file if
        // it still exists.
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
        
        String line;
        
        boolean introOrSelectLevel = false;
        String levelName = "";
        
        try(BufferedReader br = new BufferedReader(new FileReader(inputPath))) {
            while ((line = br.readLine()) != null) {
                
                if(line.trim().startsWith("<levels")) {
                    // The flag is recomputed at every levels element, so a level of any other type
                    // turns insertion off again.
                    introOrSelectLevel = line.contains("type=\"intro\"") || line.contains("type=\"select\""); 
                    // Splitting on double quotes takes the first quoted attribute value as the
                    // level name; for example, <levels name="Intro" type="intro"> yields "Intro".
                    levelName = line.split("\"")[1];
                }
                
                if(introOrSelectLevel && line.trim().startsWith("<music-file")) {
                    // add voiceover file
                    bw.write(line);
                    bw.newLine();
                    // The music line has already been written, so replacing line here makes the
                    // shared write below emit the voiceover element. With the name "Intro" this
                    // gives undeadcampaign-intro.ogg.
                    line = "\t\t<voiceover-file>undead" + "campaign-" + levelName.toLowerCase(Locale.US) + ".ogg</voiceover-file>";
                }
                
                bw.write(line);
                bw.newLine();
            }
        }
        
        // Closing flushes the buffered writer. Without it, the tail of the output could stay
        // unwritten.
        bw.close();
    }

}

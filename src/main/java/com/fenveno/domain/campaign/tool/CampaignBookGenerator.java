package com.fenveno.domain.campaign.tool;

import com.fenveno.domain.campaign.CampaignObject;
import com.fenveno.domain.campaign.CommandObject;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.TriggerObject;
import com.fenveno.domain.campaign.factory.CampaignObjectFactory;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.FileProcessor;

import java.io.IOException;

/**
 * Utility class for generating html books of campaigns.
 */
public class CampaignBookGenerator {

	/**
	 * Logger is keyed by the simple class name, so log lines carry only the name without the
	 * package.
	 */
	private static final Logger logger = LoggerFactory.getLogger(CampaignBookGenerator.class.getSimpleName());

	/**
	 * Appended after a dot to the campaign file name, so the book for "camp1" in folder "out/" is
	 * written to "out/camp1.html".
	 */
	private static final String HTML_EXTENSION = "html";
	
	/**
	 * Returns the number of words contained in the specified text.
	 * @param text The text String for which the number of
	 * words is returned.
	 * @return The number of words contained in the specified text.
	 */
	private static final int getWordCount(String text){
		// If text is null, return 0
		if (text == null) { return 0; }
		// Declare a variable to hold the word count
		int wordCount = 0;
		// Declare a variable to loop through the word elements
		String word = null;
		// Convert the dots in the text to spaces, else the word count will
		// be wrong
		text = text.replace('.', ' ');
		// Replace all non-alphanumeric characters with spaces so that
		// word count is correct
		text = text.replaceAll("[^A-Za-z0-9]"," ");
		// Split the text into individual words
		String words[] = text.split(" ");
		// Loop through the words and add number of words
		for (int i = 0; i < words.length; i++) {
			// Splitting on single spaces leaves empty strings wherever two or more separators were
			// adjacent, so empty pieces must be skipped rather than counted.
			word = words[i].trim();
			if(word.length() > 0){
				wordCount += 1;
			}
		}
		// Punctuation splits words, so "don't stop." counts as three words: "don", "t" and "stop".
		return wordCount;
	}
	
	/**
	 * Generates the html content for the specified level
	 * @param levelObject the level to generate the html content for
	 * @return the generated html content for the specified level
	 */
	private static final String generateHtmlContent(LevelObject levelObject){
		// Get level text and replace new lines and tabs with line breaks / nothing
		String text = levelObject.getText() == null ? "" : levelObject.getText();
		// Tabs are dropped and typographic apostrophes become plain ones; a null text is treated
		// as empty.
		if(text != null){
			text = text.replaceAll("\n","<br>").replaceAll("\t","").replaceAll("\u2019","\'");
		}
		// Concatenate all the conversations
		StringBuilder conversationBuilder = new StringBuilder();
		// A level may have no conversations list at all, so null means an empty section.
		if(levelObject.getConversationsList() != null){
			for(ConversationObject conversation : levelObject.getConversationsList()){
				// Names and texts are inserted as raw HTML, so markup inside them is rendered
				// rather than escaped.
				conversationBuilder.append("<b>" + conversation.getName() + "</b><br>");
				conversationBuilder.append("<i>" + conversation.getText() + "</i><br>");
			}
		}
		String conversation = conversationBuilder.toString();
		// Append the trigger options to the text and collect the next level links
		StringBuilder nextLevelLinks = new StringBuilder();
		// Unlike the conversations list, the triggers list is not null-checked, so a level without
		// one throws here.
		for(TriggerObject trigger : levelObject.getTriggersList()){
			// Add trigger text if it isn't null
			String triggerText = trigger.getText();
			if(triggerText != null){
				text += "<br><br>OPTION: " + triggerText;
			}
			// Add next level links
			for(CommandObject command : trigger.getCommandsList()){
				// Only the second space-separated token is used as the target, so "goto level2"
				// links to "#level2" and any further tokens are ignored.
				if(command.getCommand().startsWith("goto")){
					String[] tokens = command.getCommand().split(" ");
					if(tokens.length > 1){
						nextLevelLinks.append("<A href=\"#" + tokens[1] + "\">" + tokens[1] + "</A>\n");
					}
				}
			}
		}
		// The table id is the level name, which is what the "goto" anchors in other levels point
		// to.
		return "<table id='" + levelObject.getName() + "' border=1>\n" +
				"<tr><td>\n<h1>" + levelObject.getName() + " (" + levelObject.getType() + ")" + "</h1>\n</td></tr>\n" +
				"<tr><td>\n<h3>Level text</h3>\n" + text + "\n</td></tr>\n" +
				"<tr><td>\n<h3>Conversation</h3>\n" + conversation + "\n</td></tr>\n" +
				"<tr><td>\n<h3>Next level</h3>\n" + nextLevelLinks + "\n</td></tr>\n" + 
				"<tr><td>\n<h3>Background music / ambient sound</h3>\n<video controls>\n<source src=\""  + levelObject.getMusicFile() + "\" type=\"video/ogg\">\n</video>\n</td></tr>\n" +
				"<tr><td>\n<h3>Background image</h3>\n<img src=\""  + levelObject.getImageFile() + "\">\n</td></tr>\n" +
				"</table>\n";
	}
	
	
	/**
	 * Saves the specified campaign as a html book to the specified output folder
	 * @param folderPath
	 * @param campaignFileName
	 * @param numberFiles
	 * @throws IOException
	 */
	public static final void saveHtmlBook(String folderPath, String campaignFileName, boolean numberFiles) throws IOException {
		// Load campaign object
		final CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject(campaignFileName);
		// Get HTML for each page
		final StringBuilder bookHtml = new StringBuilder();
		// Campaign wide details 
		int storyWordCount = 0;
		// Conversation words are counted for every level type, while story words count only intro
		// and select levels.
		int conversationsWordCount = 0;
		int levelCount = 0;
		// Append html book header
		bookHtml.append("<html>\n" +
				"<head>\n" +
				"<title>" + campaignObject.getName() + " (v" + campaignObject.getVersion() + ")" + "</title>\n" +
				"<style type=\"text/css\">\n" +
				"<!--\n" +
				"body {\n" + 
				"	background-color: white;\n" +
				"	color: black;\n" +
				"	font-size: 16px;\n" +
				"	font-family: Verdana, Arial, SunSans-Regular, Sans-Serif;\n" +
				"}\n" +
				"-->\n" +
				"</style>\n" +
				"</head>\n" +
				"<body>\n");
		// Levels are written in list order; link targets resolve only if a level with that name is
		// in the same book.
		for(LevelObject levelObject : campaignObject.getLevelsList()){
			// Generate html content
			String htmlContent = generateHtmlContent(levelObject);
			// Append to book HTML
			bookHtml.append(htmlContent);
			// Update word count
			levelCount++;
			// A level whose type is null throws here, after its HTML has already been appended.
			if(levelObject.getType().equals("intro") || levelObject.getType().equals("select")){
				String text = levelObject.getText();
				if(text == null) {
					text = "";
				}
				storyWordCount += getWordCount(text.replaceAll("\t", ""));
			}
			if(levelObject.getConversationsList() != null){
				for(ConversationObject conversation : levelObject.getConversationsList()){
					conversationsWordCount += getWordCount(conversation.getText());
				}
			}
		}
		// Append html book footer
		bookHtml.append("</body>\n" + "</html>");
		// Save to file
		FileProcessor.saveFile(folderPath + campaignFileName + "." + HTML_EXTENSION, bookHtml.toString().getBytes());
		logger.info("Campaign [" + campaignFileName + "] html book saved to [" + folderPath + "]");
		logger.info("Total levels: " + levelCount);
		logger.info("Total words in story levels: " + storyWordCount);	
		logger.info("Total words in conversations: " + conversationsWordCount);
		logger.info("Total words: " + (storyWordCount+conversationsWordCount));
	}

}

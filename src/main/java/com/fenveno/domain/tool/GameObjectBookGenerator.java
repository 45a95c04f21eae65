/*
 * Writes an HTML reference page for each game object type the factory knows and logs the sorted
 * sets of weapon and voice bundles seen. saveHtmlBook creates one object per type, collects its
 * weapon and voice, and passes it to saveHtmlPage. saveHtmlPage builds the page with
 * generateHtmlPage and writes the bytes through FileProcessor. Pages refer to images by name only:
 * the object's type plus .png for the portrait, and each visible attribute's lowercased type plus
 * .png, written as plain text in the attribute list.
 */
package com.fenveno.domain.tool;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.FileProcessor;

import java.io.IOException;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class GameObjectBookGenerator {

	private static final Logger logger = LoggerFactory.getLogger(GameObjectBookGenerator.class.getSimpleName());
	
	private static final String HTML_EXTENSION = "html";
	
	private static final String generateHtmlPage(GameObject gameObject) {
		StringBuilder attributesString = new StringBuilder();
		// The attributes are listed in display order, and those marked hidden are skipped.
		Attribute[] activeAttributes = gameObject.getActiveAttributes();
		GameObjectAttributeHelper.sortByDisplayOrder(activeAttributes);
		for (Attribute attribute : activeAttributes) {
			if(!attribute.isHidden()) {
				attributesString.append(attribute.getType().toLowerCase(Locale.ENGLISH) + ".png<br>");
			}
		}
		// Field values are appended as they are, with no escaping. The Notes row is written with a
		// heading only.
		return  new StringBuilder()
			.append("<html>\n")
			.append("<body>\n")
			.append("<head>\n")
			.append("<title>").append(gameObject.getType()).append("</title>\n")
			.append("<style type=\"text/css\">\n")
			.append("<!--\n")
			.append("body {\n")
			.append("\tbackground-color: white;\n")
			.append("\tcolor: black;\n")
			.append("\tfont-size: 16px;\n")
			.append("\tfont-family: Verdana, Arial, SunSans-Regular, Sans-Serif;\n")
			.append("}\n")
			.append("-->\n")
			.append("</style>\n")
			.append("</head>\n")
			.append("<table border=1>\n")
			.append("<tr><td><img src=\"").append(gameObject.getType()).append(".").append("png").append("\">")
			.append("</td>")
			.append("<td><h3>").append(gameObject.getName()).append("</h3>")
			.append(gameObject.getDescription())
			.append("</td><td>")
			.append("<tr>")
			.append("<tr>")
			.append("<td></td>")
			.append("<td>")
			.append("<h3>Stats</h3>")
			.append("Hit Points: ").append(gameObject.getBattleMaxHitPoints()).append("<br>")
			.append("Magic Points: ").append(gameObject.getBattleMaxMagicPoints()).append("<br>")
			.append("Attack: ").append(gameObject.getAttack()).append("<br>")
			.append("Defence: ").append(gameObject.getDefence()).append("<br>")
			.append("Speed: ").append(gameObject.getSpeed()).append("<br>")
			.append("</td></tr>\n")
			.append("<tr><td></td><td><h3>Internal</h3>")
			.append("Voice bundle: ").append(gameObject.getVoice()).append("<br>")
			.append("Weapon bundle: ").append(gameObject.getWeapon()).append("<br>")
			.append("Name bundle: ").append(gameObject.getNameBundle()).append("<br>")
			.append("</td></tr>\n")
			.append("<tr><td></td><td><h3>Attributes</h3>").append(attributesString).append("</td></tr>\n")
			.append("<tr><td></td><td><h3>Notes</h3></td></tr>\n")
			.append("</table>\n")
			.append("</body>\n")
			.append("</html>")
			.toString();
	}
	
	private static final void saveHtmlPage(String filePath, GameObject gameObject) throws IOException {
		String htmlPage = generateHtmlPage(gameObject);
		// getBytes() uses the platform default charset, so non-ASCII text in names or descriptions
		// is encoded differently from platform to platform.
		FileProcessor.saveFile(filePath, htmlPage.getBytes());
		logger.info("GameObject [" + gameObject.getName() + "] saved to [" + filePath + "]");
	}
	
	/**
	 * folderPath is joined to the file name by plain concatenation, so it needs a trailing
	 * separator; for example, folder "book/" and a type Knight give "book/Knight.html".
	 */
	public static final void saveHtmlBook(String folderPath) throws IOException {
		// TreeSets drop duplicate bundle names and keep them sorted for the log lines; they don't
		// affect the pages.
		Set<String> weaponsSet = new TreeSet<String>();
		Set<String> voicesSet = new TreeSet<String>();
		final String[] gameObjectTypes = GameObjectFactory.getGameObjectTypes();
		for(String gameObjectType : gameObjectTypes) {
			// An object is created per type only to read its data for the page and the bundle
			// sets; it isn't kept afterwards.
			final GameObject gameObject = GameObjectFactory.createGameObject(gameObjectType, false, 0L);
			weaponsSet.add(gameObject.getWeapon());
			voicesSet.add(gameObject.getVoice());
			saveHtmlPage(folderPath + gameObject.getType() + "." + HTML_EXTENSION, gameObject);
		}
		logger.info("Weapons (" + weaponsSet.size() + "): " + weaponsSet);
		logger.info("Voices (" + voicesSet.size() + "): " + voicesSet);
	
	}
	
}

package com.fenveno;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the game as the README does, in its own JVM, and waits for the main menu. Fails if the
 * start does not get there or logs an error other than the fonts, which are not shipped.
 */
public class GameStartTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void testStartReachesMainMenuWithEveryResource() throws Exception {
        Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        String gameHome = home.getRoot().getAbsolutePath() + File.separator;
        Files.write(new File(gameHome, "config.properties").toPath(),
                // the build's classes are folders here, not the jar that the README starts
                "sound.mode=None\nfirst.run=false\nresource.lookup.order=workshop,classpath,jar\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-Dgame.home=" + gameHome);
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(Game.class.getName());
        Process game = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(new File(gameHome, "out.txt")).start();
        File log = new File(gameHome, Game.LOG_FILE);
        try {
            long deadline = System.currentTimeMillis() + 90000;
            while (!read(log).contains("Progress update (100): Done")) {
                if (!game.isAlive() || System.currentTimeMillis() > deadline) {
                    fail("The game did not reach the main menu:\n" + read(new File(gameHome, "out.txt")));
                }
                Thread.sleep(250);
            }
            // the main menu is built and painted after the progress monitor closes
            Thread.sleep(3000);
            assertTrue("The game stopped at the main menu", game.isAlive());
        } finally {
            game.destroy();
            game.waitFor();
        }
        for (String line : read(log).split("\n")) {
            if (line.contains(" ERROR ") && !line.contains("SwingFontFactory")) {
                fail("Start logged an error: " + line);
            }
        }
    }

    private static String read(File file) throws IOException {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }
}

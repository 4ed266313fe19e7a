/*
 * Walks the first launch: the trial form, the try command, and then a logo phase during which the
 * sound prompt ignores keys and touches. The prompt's answer then sets the sound volume, saves it
 * as a preference and opens the main menu. A second test checks which keys and touch areas count
 * as answers, and that only the first answer takes effect.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

import com.renderedideas.game.GameCanvas;
import com.renderedideas.game.PrefStore;

public class StartTest extends GameTest {
    @Test
    public void trialFormThenTryShowsTheLogoThenTheSoundPromptOpensTheMenu() throws Exception {
        Form trial = (Form) waitForDisplay(Form.class);
        assertEquals("Trial Version", trial.getTitle());
        // The game canvas stays hidden while the trial form is up.
        assertFalse(midlet.gameCanvas.isShown());

        long tried = System.currentTimeMillis();
        choose("tryCommand", "tryItem");
        waitForDisplay(GameCanvas.class);
        GameScreen prompt = waitForScreen(SoundPromptScreen.class);
        // while the logo shows, answers are ignored
        GameCore.simulateKey(101);
        core.pointerPressed(10, 310);
        assertTrue(core.current == prompt);
        // Answers are read only once mTimerDone is set, so the loop waits for it before the real
        // touch.
        while (!((Boolean) field(prompt, "mTimerDone")).booleanValue()) {
            Thread.sleep(50);
        }
        // The logo phase must last close to 5 s from the try; 4900 leaves 100 ms of slack.
        assertTrue(System.currentTimeMillis() - tried >= 4900);

        // the yes button's touch area, bottom left
        core.pointerPressed(10, 310);
        waitForScreen(MainMenu.class);
        assertEquals(100, GameCore.soundVolume);
        assertEquals("100", PrefStore.getString("volume"));
        assertTrue(GameState.settings.musicEnabled);
    }

    @Test
    public void theFirstAnswerCountsAndIsSaved() throws Exception {
        SoundPromptScreen yesByKey = new SoundPromptScreen(core);
        SoundPromptScreen noByTouch = new SoundPromptScreen(core);
        while (!((Boolean) field(noByTouch, "mTimerDone")).booleanValue()) {
            Thread.sleep(50);
        }

        // keys other than 101-103 and touches off the buttons leave the prompt open
        core.setScreen(yesByKey);
        yesByKey.keyPressed(115);
        yesByKey.pointerPressed(120, 100);
        assertFalse(((Boolean) field(yesByKey, "mAnswered")).booleanValue());
        // 103 gives volume 100 and the main menu; the later 102 must not change the volume.
        yesByKey.keyPressed(103);
        assertEquals(100, GameCore.soundVolume);
        assertTrue(core.current instanceof MainMenu);
        yesByKey.keyPressed(102);
        assertEquals(100, GameCore.soundVolume);

        // the no button's touch area, bottom right
        core.setScreen(noByTouch);
        noByTouch.pointerPressed(230, 310);
        assertEquals(0, GameCore.soundVolume);
        assertEquals("0", PrefStore.getString("volume"));
        assertTrue(GameState.settings.soundDisabled);
    }
}

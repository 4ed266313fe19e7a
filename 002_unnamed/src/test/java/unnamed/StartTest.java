package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

import com.renderedideas.game.GameCanvas;

public class StartTest extends GameTest {
    @Test
    public void trialFormThenTryStartsTheGameOnTheSoundPrompt() throws Exception {
        Form trial = (Form) waitForDisplay(Form.class);
        assertEquals("Trial Version", trial.getTitle());
        assertTrue(core.current == null);

        choose("tryCommand", "tryItem");
        waitForDisplay(GameCanvas.class);
        waitForScreen(SoundPromptScreen.class);
    }
}

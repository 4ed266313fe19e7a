/*
 * Shows the global high-score table after sending the player's name and score on a background
 * thread. Three flags choose what paint draws: loading, retryPrompt after a null or unparsable
 * reply, and showingScores once parseScores has filled names, scores and playerRank. startFetch
 * resets the flags and starts run on a new thread, which writes the flags that paint and the input
 * handlers read. Input either restarts the fetch from the retry prompt or leaves through
 * owner.freeRace and owner.returnToMenu.
 */
package unnamed;

import com.renderedideas.game.GameImage;
import com.renderedideas.game.ScoreClient;
import javax.microedition.lcdui.Graphics;

final class HighScoreScreen
extends GameScreen
implements Runnable {
    private GameCore owner;
    private GameImage backButtonImage = new GameImage("/back_button.png");
    private GameImage retryTextImage = new GameImage("/retryText.png");
    private GameImage yesImage = new GameImage("/yes.png");
    private GameImage noImage = new GameImage("/no.png");
    private boolean retryPrompt;
    private boolean loading;
    private boolean showingScores;
    private String[] scores;
    private String[] names;
    private String playerRank;

    HighScoreScreen(GameCore gameCore) {
        owner = gameCore;
        retryPrompt = false;
        loading = true;
        showingScores = false;
        // Both arrays hold 50 entries; parseScores fills the first 30 and paint draws the first
        // 12.
        names = new String[50];
        scores = new String[50];
        playerRank = "NA";
        startFetch();
    }

    @Override public final void update(float delta) {
    }

    @Override public final void paint(Graphics g) {
        GameImage.fillRect(g, 0, 0, GameCore.screenWidth, GameCore.screenHeight, 0, 0, 0);
        FontRenderer.drawString("Global hi-scores", g, GameCore.screenWidth / 2 - FontRenderer.measureWidth("Global hi-scores") / 2, GameCore.screenHeight / 30);
        if (loading) {
            FontRenderer.drawString("Loading", g, GameCore.screenWidth / 2 - FontRenderer.measureWidth("Loading") / 2, GameCore.screenHeight / 2 - FontRenderer.getLineHeight() / 2);
            GameImage.draw(g, backButtonImage, 0, GameCore.screenHeight - backButtonImage.getHeight());
        } else if (retryPrompt) {
            GameImage.draw(g, retryTextImage, GameCore.screenWidth / 2 - retryTextImage.getWidth() / 2, GameCore.screenHeight / 2 - retryTextImage.getHeight() / 2);
            GameImage.draw(g, yesImage, 0, GameCore.screenHeight - yesImage.getHeight());
            GameImage.draw(g, noImage, GameCore.screenWidth - noImage.getWidth(), GameCore.screenHeight - noImage.getHeight());
        } else if (showingScores) {
            GameImage.draw(g, backButtonImage, 0, GameCore.screenHeight - backButtonImage.getHeight());
            // Rows are 20 pixels apart starting at y 45, so the twelfth row sits at y 265.
            for (int i = 0; i < 12; ++i) {
                FontRenderer.drawString(String.valueOf(i + 1) + ".", g, 10, 45 + i * 20);
                FontRenderer.drawString(names[i], g, 45, 45 + i * 20);
                FontRenderer.drawString(scores[i], g, 160, 45 + i * 20);
            }
            FontRenderer.drawString("Your rank: " + playerRank, g, GameCore.screenWidth / 2 - FontRenderer.measureWidth("Your rank: " + playerRank) / 2, GameCore.screenHeight - (FontRenderer.getLineHeight() << 1));
        }
    }

    @Override public final void keyPressed(int code) {
        // Codes 101 and 103 restart the fetch while the retry prompt is up and otherwise leave the
        // screen; code 102 leaves only from the retry prompt and is ignored elsewhere.
        switch (code) {
            case 101: 
            case 103: {
                if (retryPrompt) {
                    owner.freeRace();
                    startFetch();
                    return;
                }
                owner.freeRace();
                owner.returnToMenu();
                return;
            }
            case 102: {
                if (!retryPrompt) return;
                owner.freeRace();
                owner.returnToMenu();
                return;
            }
        }
    }

    @Override public final void keyReleased(int code) {
    }

    @Override public final void pointerPressed(int x, int y) {
        if (loading || showingScores) {
            // The back hit area is the left 65 pixels within a bottom band twice the back button's
            // height.
            if (x <= 65 && y >= GameCore.screenHeight - (backButtonImage.getHeight() << 1)) {
                owner.freeRace();
                owner.returnToMenu();
            }
            return;
        }
        if (!retryPrompt) return;
        // Each hit zone is one and a half times its image's size, measured from its screen corner;
        // a 30-pixel-high yes image accepts taps in the bottom 45 pixels. Taps go through
        // keyPressed so they share its logic.
        if (x <= yesImage.getWidth() * 3 / 2 && y >= GameCore.screenHeight - yesImage.getHeight() * 3 / 2) {
            this.keyPressed(101);
            return;
        }
        if (x < GameCore.screenWidth - noImage.getWidth() * 3 / 2 || y < GameCore.screenHeight - noImage.getHeight() * 3 / 2) return;
        this.keyPressed(102);
    }

    @Override public final void onShow() {
    }

    @Override public final void onHide() {
    }

    @Override public final void onResume() {
    }

    @Override public final void onBack() {
        owner.freeRace();
        owner.returnToMenu();
    }

    @Override public final void onLeave() {
        // Nulling names also makes a fetch still in progress skip parsing, because run checks it
        // first.
        names = null;
        scores = null;
        noImage = null;
        yesImage = null;
        retryTextImage = null;
        backButtonImage = null;
    }

    private void startFetch() {
        retryPrompt = false;
        showingScores = false;
        loading = true;
        new Thread(this).start();
    }

    public final void run() {
        // Blocks this thread until the submission returns; a null result is handled as a failure.
        String result = ScoreClient.sendScore("http://scores.example/scores/HighwayRacing3D.php", GameCore.playerName, String.valueOf(GameCore.playerScore));
        if (names != null) {
            try {
                // parseScores throws when a separator is missing, since indexOf then returns -1
                // and substring fails; the catch turns that into the retry prompt.
                if (result != null) {
                    parseScores(result);
                } else {
                    retryPrompt = true;
                    loading = false;
                    showingScores = false;
                }
            }
            catch (Exception e) {
                retryPrompt = true;
                loading = false;
                showingScores = false;
            }
        }
        // Without a failure the screen switches to the score table.
        if (retryPrompt) return;
        showingScores = true;
        loading = false;
        retryPrompt = false;
    }

    // The response holds 30 "name|score|" pairs followed by the player's "rank|".
    private void parseScores(String response) {
        int index = 0;
        // Each pass reads a name up to the next '|' and a score up to the one after, leaving index
        // just past the score's separator. Example: "ann|90|bo|75|" gives ann and 90, with index
        // at 7.
        for (int i = 0; i < 30; ++i) {
            names[i] = response.substring(index, response.indexOf("|", index));
            index = response.indexOf("|", index);
            ++index;
            scores[i] = response.substring(index, response.indexOf("|", index));
            index = response.indexOf("|", index) + 1;
        }
        // A player named exactly "Player" gets a rank of "---" without the trailing rank field
        // being read.
        if (GameCore.playerName.equals("Player")) {
            playerRank = "---";
            return;
        }
        playerRank = response.substring(index, response.indexOf("|", index));
    }

    @Override public final void keyRepeated(int code) {
    }
}

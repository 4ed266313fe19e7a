/*
 * Runs the game's menu screen, which has a main menu and four sub-views: about, help, store and
 * vehicle select. Boolean flags pick the sub-view, and one cursor, selectedIndex, is shared by all
 * of them. Its meaning changes with the view and is reset whenever a view is opened. Key input
 * moves the cursor, and selectCurrent acts on it. Touch input instead maps scaled pointer
 * coordinates onto fixed hit regions that lead to the same actions. Menu music starts in the
 * constructor, pauses in onHide, restarts in onResume and is released in onLeave, which also drops
 * every image and stores the sound setting.
 */
package unnamed;

import com.renderedideas.game.GameImage;
import com.renderedideas.game.GameMIDlet;
import com.renderedideas.game.GameUtils;
import com.renderedideas.game.MusicPlayer;
import com.renderedideas.game.PrefStore;

import javax.microedition.lcdui.Graphics;

/**
 * This class is responsible for managing the various menu screens in the game.
 *
 */

final class MainMenu extends GameScreen {

    /**
     * Holds a reference to the core game.
     */
    private GameCore navigator;
    /**
     * The constructor loads these images, except aboutImage, storeImage and the four vehicle
     * images, which paint loads on first use; onLeave nulls all of them.
     */
    private GameImage background;
    private GameImage aboutImage;
    private GameImage storeImage;
    private GameImage backButton;
    private GameImage helpImage;
    private GameImage deactivateImage;
    private GameImage selector;
    private GameImage buyButton;
    private GameImage purchasedImage;
    private GameImage bikeImage;
    private GameImage carImage;
    private GameImage truckImage;
    private GameImage taxiImage;
    private GameImage menuButtons;
    /**
     * Once set, paint, keyPressed and pointerPressed return at once, so nothing more happens after
     * the game has started or the menu has quit.
     */
    private boolean finished;
    /**
     * The about, help and store flags are cleared together by every back action, so at most one of
     * them is set after any handler runs; paint checks about first, then store, then help.
     */
    private boolean showingAbout;
    /**
     * Menu-local copy of the sound setting; onLeave writes it back to GameCore.soundVolume as 100
     * or 0.
     */
    private boolean soundOn;
    private boolean showingHelp;

    private boolean showingStore;
    /**
     * Checked before the other flags in paint, in pointerPressed and in the cursor moves of
     * keyPressed, so while it is set the vehicle picker takes over the whole screen and its input.
     */
    private boolean showingVehicleSelect;

    /**
     * Static, so a menu built later resumes the existing player instead of creating a second one.
     */
    static MusicPlayer menuMusic;

    /**
     * Main menu uses 1 to 10, the store 1 to 5, and vehicle select 1 to 4 (taxi, car, truck,
     * bike); the starting value 2 is the entry that selectCurrent treats as play.
     */
    private int selectedIndex = 2;

    /**
     * The thread used to play the background music.
     */
    private Thread musicThread;

    public MainMenu(GameCore core) {
        navigator = core;
        showingVehicleSelect = false;
        showingStore = false;
        showingHelp = false;
        soundOn = false;
        showingAbout = false;
        finished = false;

        // Sound counts as on for any nonzero volume, not just 100.
        if (GameCore.soundVolume != 0) {
            soundOn = true;
        } else {
            soundOn = false;
        }

        background = new GameImage("/menu.png");

        // GameCore.touchHelp picks between the touch and key versions of the help picture.
        if (GameCore.touchHelp) {
            helpImage = new GameImage("/help.png");
        } else {
            helpImage = new GameImage("/help_keys.png");
        }
        backButton = new GameImage("/back_button.png");
        buyButton = new GameImage("/buy_button.png");

        deactivateImage = new GameImage("/deactivate.png");
        selector = new GameImage("/selector.png");
        purchasedImage = new GameImage("/purchased.png");

        // The button strip with the remove-ads entry is used while IAP is on and the stored
        // "bought" string equals "false" in any letter case. The same test picks the layout in
        // keyPressed, pointerPressed and drawSelector, so they stay in step with the strip drawn
        // here.
        if (GameCore.iapEnabled && PrefStore.getString("bought").toLowerCase().equals("false")) {
            menuButtons = new GameImage("/menu_buttons_iap.png");
        } else {
            menuButtons = new GameImage("/menu_buttons.png");
        }
        // Music is set up only when sound is on; an existing static player is resumed, otherwise
        // one is created for the menu track.
        if (GameCore.soundVolume != 0) {
            if (menuMusic != null) {
                menuMusic.resume();
            } else {
                menuMusic = new MusicPlayer("/audio/menu", -1);
            }

            musicThread = menuMusic.startThread();
        }
    }

    /**
     * The menu is driven only by input events and paint, so there is nothing to advance per frame.
     */
    public final void update(float dt) {
    }

    public final void paint(Graphics g) {
        // No drawing after finished, because the screen is being left and its images may be
        // released.
        if (finished) return;
        if (showingVehicleSelect) {

            // carImage acts as the marker for all four vehicle images, which are loaded together;
            // the store and about images are dropped here and reloaded by their own null checks if
            // those views open again.
            if (carImage == null) {
                storeImage = null;
                aboutImage = null;
                carImage = new GameImage("/car.png");
                taxiImage = new GameImage("/taxi.png");
                truckImage = new GameImage("/truck.png");
                bikeImage = new GameImage("/bike.png");
            }

            GameImage.fillRect(g, 0, 0, GameCore.screenWidth, GameCore.screenHeight, 0, 0, 0);

            // Centres the title: x = screenWidth/2 - textWidth/2, at a quarter of the screen
            // height.
            FontRenderer2.drawText("Select Vehicle", g, GameCore.screenWidth / 2 - FontRenderer2.textWidth("Select Vehicle") / 2, GameCore.screenHeight / 4);

            // Vehicles sit in quarter-width columns, vertically centred; with a 240-wide screen
            // the x values are 0, 60, 120 and 180. The taxi is drawn unconditionally, and the
            // other three only once unlocked.
            GameImage.draw(g, taxiImage, 0, GameCore.screenHeight / 2 - taxiImage.getHeight() / 2);
            if (GameCore.carUnlocked) {
                GameImage.draw(g, carImage, GameCore.screenWidth / 4, GameCore.screenHeight / 2 - carImage.getHeight() / 2);
            }
            if (GameCore.truckUnlocked) {
                GameImage.draw(g, truckImage, GameCore.screenWidth / 2, GameCore.screenHeight / 2 - truckImage.getHeight() / 2);
            }
            if (GameCore.bikeUnlocked) {
                GameImage.draw(g, bikeImage, 3 * GameCore.screenWidth / 4, GameCore.screenHeight / 2 - bikeImage.getHeight() / 2);
            }

            // The cursor frame is shown only on devices without touch, where keys drive the
            // cursor.
            if (!GameMIDlet.instance.isTouchSupported()) {
                if (!showingAbout && !showingHelp) {
                    drawSelector(g);
                }

            }
            // Returns so that the main menu is not painted beneath the vehicle picker.
            return;
        }

        GameImage.draw(g, background, 0, 0);
        // The button strip is centred horizontally with its top at 67% of the height; for a height
        // of 400 that is y = 400*67/100 = 268.
        GameImage.draw(g, menuButtons, GameCore.screenWidth / 2 - menuButtons.getWidth() / 2, GameCore.screenHeight * 67 / 100);

        if (!soundOn) {
            // Overlay drawn at a fixed position over the sound button to show that sound is off.
            GameImage.draw(g, deactivateImage, 83, 284);
        }

        if (showingAbout) {
            // About and store images replace each other: loading one clears the other's reference.
            if (aboutImage == null) {
                storeImage = null;
                aboutImage = new GameImage("/about.png");
            }
            GameImage.draw(g, aboutImage, 0, 0);
            GameImage.draw(g, backButton, 0, GameCore.screenHeight - backButton.getHeight());

        } else if (showingStore) {
            if (storeImage == null) {
                aboutImage = null;
                storeImage = new GameImage("/store.png");
            }
            GameImage.draw(g, storeImage, 0, 0);
            GameImage.draw(g, backButton, 0, GameCore.screenHeight - backButton.getHeight());

            if (GameCore.iapEnabled) {
                GameImage.draw(g, buyButton, GameCore.screenWidth / 2 - buyButton.getWidth() / 2, GameCore.screenHeight - buyButton.getHeight());
            }


            // Coin count is right-aligned with a margin of 10% of the width; with width 240 its
            // right edge ends at 240 - 24 = 216, and it sits 1% of the height from the top.
            FontRenderer.drawString(GameCore.coins + "", g, GameCore.screenWidth - FontRenderer.measureWidth(GameCore.coins + "") - 10 * GameCore.screenWidth / 100, GameCore.screenHeight / 100);
            // The stored "startingHealth" string is right-aligned the same way, with its line
            // ending 1.5% of the height above the bottom edge.
            FontRenderer.drawString(PrefStore.getString("startingHealth") + "", g, GameCore.screenWidth - FontRenderer.measureWidth(PrefStore.getString("startingHealth") + "") - 10 * GameCore.screenWidth / 100, GameCore.screenHeight - FontRenderer.getLineHeight() - (int) (1.5f * GameCore.screenHeight / 100));
        } else if (showingHelp) {
            GameImage.draw(g, helpImage, 0, 0);
            GameImage.draw(g, backButton, 0, GameCore.screenHeight - backButton.getHeight());
        }

        // About and help offer only a back action, so no cursor frame is drawn on them.
        if (!GameMIDlet.instance.isTouchSupported()) {
            if (!showingAbout && !showingHelp) {
                drawSelector(g);
            }

        }
        // Purchased badges at 20%, 39% and 58% of the height mark store rows 1 to 3 (car, truck,
        // bike) as already unlocked.
        if (showingStore && GameCore.carUnlocked) {
            GameImage.draw(g, purchasedImage, GameCore.screenWidth - purchasedImage.getWidth(), 20 * GameCore.screenHeight / 100);
        }
        if (showingStore && GameCore.truckUnlocked) {
            GameImage.draw(g, purchasedImage, GameCore.screenWidth - purchasedImage.getWidth(), 39 * GameCore.screenHeight / 100);
        }
        if (showingStore && GameCore.bikeUnlocked) {
            GameImage.draw(g, purchasedImage, GameCore.screenWidth - purchasedImage.getWidth(), 58 * GameCore.screenHeight / 100);
        }

    }

    /**
     * Code 101 first closes the store if it is open. Codes 102 and 103, and 101 elsewhere,
     * activate the current item through selectCurrent, but only on non-touch devices. The
     * remaining codes move the cursor within the current view.
     */
    public final void keyPressed(int keyCode) {
        if (finished) return;
        if (keyCode == 101) {
            if (showingStore) {
                showingStore = false;
                // Puts the main-menu cursor back on entry 3, the store entry, so closing the store
                // returns focus to the item that opened it.
                selectedIndex = 3;
                return;
            } else {
                if (!GameMIDlet.instance.isTouchSupported()) {
                    selectCurrent();
                    return;
                }
            }

        }
        if (keyCode == 102 || keyCode == 103) {
            if (!GameMIDlet.instance.isTouchSupported()) {
                selectCurrent();
                return;
            }

        }
        // move to the previous item
        if (keyCode == 114 || keyCode == 116) {
            // Decrements and wraps 0 to 4, then skips locked entries downward in the order bike,
            // truck, car. For example, from 1 with all three locked: 0 becomes 4, then 3, 2 and 1,
            // so the taxi is selected again.
            if (showingVehicleSelect) {
                selectedIndex--;
                if (selectedIndex <= 0) {
                    selectedIndex = 4;
                }

                if (selectedIndex == 4 && !GameCore.bikeUnlocked) {
                    selectedIndex--;
                }
                if (selectedIndex == 3 && !GameCore.truckUnlocked) {
                    selectedIndex--;
                }
                if (selectedIndex == 2 && !GameCore.carUnlocked) {
                    selectedIndex--;
                }

            } else if (showingStore) {
                // Decrements and wraps to 5, drops 5 when IAP is off, then skips bought items
                // downward; a bought car at 1 jumps to 4. From 4 with all three bought: 3, 2, 1,
                // then 4.
                selectedIndex--;
                if (selectedIndex <= 0) {
                    selectedIndex = 5;
                }
                if (!GameCore.iapEnabled && selectedIndex == 5) {
                    selectedIndex--;
                }

                if (selectedIndex == 3 && GameCore.bikeUnlocked) {
                    selectedIndex--;
                }
                if (selectedIndex == 2 && GameCore.truckUnlocked) {
                    selectedIndex--;
                }
                if (selectedIndex == 1 && GameCore.carUnlocked) {
                    selectedIndex = 4;
                }

            } else {
                // Entry 4, the remove-ads button, exists only in the IAP layout, so it is skipped
                // when IAP is off or the ads were already bought. From 5 the cursor moves to 3;
                // from 1 it wraps to 10.
                selectedIndex--;
                if (!GameCore.iapEnabled || PrefStore.getString("bought").toLowerCase().equals("true")) {
                    if (selectedIndex == 4) {
                        selectedIndex--;
                    }
                }
                if (selectedIndex <= 0) {
                    selectedIndex = 10;
                }

            }
        // move to the next item
        } else if (keyCode == 115 || keyCode == 117) {
            // Increments and wraps past 4 back to 1, then skips locked vehicles upward; a locked
            // bike at 4 returns to the taxi. From 1 with only the truck unlocked: 2 is skipped, so
            // the cursor lands on 3.
            if (showingVehicleSelect) {
                selectedIndex++;
                if (selectedIndex > 4) {
                    selectedIndex = 1;
                }

                if (selectedIndex == 2 && !GameCore.carUnlocked) {
                    selectedIndex++;
                }
                if (selectedIndex == 3 && !GameCore.truckUnlocked) {
                    selectedIndex++;
                }
                if (selectedIndex == 4 && !GameCore.bikeUnlocked) {
                    selectedIndex = 1;
                }

            } else if (showingStore) {
                // Entry 5 is the buy button, reachable only with IAP on; without it, 5 becomes 1.
                // Bought items 1 to 3 are then skipped upward; from 4 with all bought and IAP off,
                // the path is 5, 1, 2, 3, 4.
                selectedIndex++;
                if (!GameCore.iapEnabled) {
                    if (selectedIndex == 5) {
                        selectedIndex = 1;
                    }
                }
                if (selectedIndex > 5) {
                    selectedIndex = 1;
                }
                if (selectedIndex == 1 && GameCore.carUnlocked) {
                    selectedIndex++;
                }
                if (selectedIndex == 2 && GameCore.truckUnlocked) {
                    selectedIndex++;
                }
                if (selectedIndex == 3 && GameCore.bikeUnlocked) {
                    selectedIndex++;
                }
            } else {
                // Mirrors the previous-item move: skips 4 when the remove-ads entry is absent and
                // wraps past 10 to 1.
                selectedIndex++;
                if (!GameCore.iapEnabled || PrefStore.getString("bought").toLowerCase().equals("true")) {
                    if (selectedIndex == 4) {
                        selectedIndex++;
                    }
                }
                if (selectedIndex > 10) {
                    selectedIndex = 1;
                }
            }


        }
    }

    public final void keyReleased(int keyCode) {
    }

    public final void pointerPressed(int x, int y) {
        if (finished) return;

        // Only y is rescaled, by 400/320, so the hit regions below are in that scaled space while
        // x is used raw; a touch at y = 256 becomes 256*400/320 = 320.
        y = y * 400 / 320;


        if (showingVehicleSelect) {

            // Columns split x into quarters, matching where paint draws the vehicles. All four
            // share a vertical band as tall as bikeImage and centred on the screen. Where edges
            // touch, the earlier test wins.
            if (x >= 0 && x <= GameCore.screenWidth / 4 && y >= GameCore.screenHeight / 2 - bikeImage.getHeight() / 2 && y <= GameCore.screenHeight / 2 + bikeImage.getHeight() / 2) {
                GameCore.selectedVehicle = "taxi";
                finished = true;
                GameCore.startGame();
                return;
            }
            if (GameCore.carUnlocked && x > GameCore.screenWidth / 4 && x <= GameCore.screenWidth / 2 && y >= GameCore.screenHeight / 2 - bikeImage.getHeight() / 2 && y <= GameCore.screenHeight / 2 + bikeImage.getHeight() / 2) {
                GameCore.selectedVehicle = "car";
                finished = true;
                GameCore.startGame();
                return;
            }
            if (GameCore.truckUnlocked && x >= GameCore.screenWidth / 2 && x <= 3 * GameCore.screenWidth / 4 && y >= GameCore.screenHeight / 2 - bikeImage.getHeight() / 2 && y <= GameCore.screenHeight / 2 + bikeImage.getHeight() / 2) {
                GameCore.selectedVehicle = "truck";
                finished = true;
                GameCore.startGame();
                return;
            }
            if (GameCore.bikeUnlocked && x >= 3 * GameCore.screenWidth / 4 && x <= GameCore.screenWidth && y >= GameCore.screenHeight / 2 - bikeImage.getHeight() / 2 && y <= GameCore.screenHeight / 2 + bikeImage.getHeight() / 2) {
                GameCore.selectedVehicle = "bike";
                finished = true;
                GameCore.startGame();
                return;
            }
            // Taps outside the vehicles are ignored and do not reach the main-menu regions.
            return;
        }
        if (showingStore) {
            // The centred buy button at the bottom starts navigator.purchase, but only while IAP
            // is enabled.
            if (x >= GameCore.screenWidth / 2 - buyButton.getWidth() / 2 && x <= GameCore.screenWidth / 2 + buyButton.getWidth() / 2 && y >= GameCore.screenHeight - buyButton.getHeight() && GameCore.iapEnabled) {
                navigator.purchase();
                return;
            }

            // Rows in the right-hand area from x = 190 buy items 1 to 4, the same numbers
            // selectCurrent uses. The first three rows respond only while that vehicle is still
            // locked, and row 4 has no such condition.
            if (x >= 190 && y >= 70 && y <= 120 && !GameCore.carUnlocked) {
                GameCore.buyStoreItem(1);
                return;
            }
            if (x >= 190 && y >= 150 && y <= 190 && !GameCore.truckUnlocked) {
                GameCore.buyStoreItem(2);
                return;
            }
            if (x >= 190 && y >= 220 && y <= 270 && !GameCore.bikeUnlocked) {
                GameCore.buyStoreItem(3);
                return;
            }
            if (x >= 190 && y >= 290 && y <= 340) {
                GameCore.buyStoreItem(4);
                return;
            }

            // The bottom-left back region closes the store and clears the other sub-view flags
            // with it.
            if (x <= 50 && y >= 350) {
                navigator.cancelRemoveAds();
                showingStore = false;
                showingHelp = false;
                showingAbout = false;
            }

            // Any other tap inside the store is ignored.
            return;
        }
        // The top-right corner leaves the menu for the game, as main-menu entry 1 and onBack do.
        if (x >= 200 && y <= 40) {
            navigator.cancelRemoveAds();
            navigator.returnToGame();
            return;
        } else if (showingAbout || showingHelp || showingStore) {
            if (x <= 50 && y >= 350) {
                navigator.cancelRemoveAds();
                showingStore = false;
                showingHelp = false;
                showingAbout = false;
                return;
            }
        }

        // The bottom strip, y >= 350, is split by x into about, help, sound, web link, feedback
        // and quit. Shared edges such as x = 43 go to the earlier branch.
        if (x <= 43 && y >= 350) {
            navigator.cancelRemoveAds();
            showingAbout = true;
        } else if (x >= 43 && x <= 81 && y >= 350) {
            navigator.cancelRemoveAds();
            showingHelp = true;
        } else if (x >= 81 && x <= 118 && y >= 350) {
            // Same toggle as selectCurrent case 7: turning off pauses and releases the player and
            // sets volume 0, while turning on resumes or creates the player, starts a new thread
            // and sets volume 100.
            if (soundOn) {
                soundOn = false;
                menuMusic.pause();
                menuMusic.release();
                GameCore.soundVolume = 0;
            } else {
                navigator.cancelRemoveAds();
                soundOn = true;

                if (menuMusic != null) {
                    menuMusic.resume();
                } else {
                    menuMusic = new MusicPlayer("/audio/menu", -1);
                }

                musicThread = menuMusic.startThread();
                GameCore.soundVolume = 100;
            }
        } else if (x >= 118 && x <= 156 && y >= 350) {
            navigator.cancelRemoveAds();
            GameUtils.openUrl("http://studio.example/fb/facebook.php");
        } else if (x >= 156 && x <= 194 && y >= 350) {
            navigator.cancelRemoveAds();
            GameMIDlet.instance.showFeedbackForm();
        } else if (x >= 194 && y >= 350) {
            navigator.cancelRemoveAds();
            finished = true;
            navigator.quit();
            return;
        } else if (GameCore.iapEnabled && PrefStore.getString("bought").toLowerCase().equals("false") && x >= 0 && x <= 80 && y >= 250 && y <= 330) {
            navigator.cancelRemoveAds();
            if (!GameCore.carUnlocked && !GameCore.truckUnlocked && !GameCore.bikeUnlocked) {
                finished = true;
                GameCore.startGame();

            } else {
                showingVehicleSelect = true;
            }
            return;
        } else if (GameCore.iapEnabled && PrefStore.getString("bought").toLowerCase().equals("false") && x >= 80 && x <= 160 && y >= 250 && y <= 330) {
            navigator.cancelRemoveAds();
            showingHelp = false;
            showingAbout = false;
            showingStore = true;
            // Opens the store with the cursor on item 4, the row that has no unlock condition.
            selectedIndex = 4;
            return;

        } else if (GameCore.iapEnabled && PrefStore.getString("bought").toLowerCase().equals("false") && x >= 160 && x <= 240 && y >= 250 && y <= 330) {
            // Unlike the other actions, this one sets navigator.showRemoveAds and skips
            // cancelRemoveAds, so the flag is still set while the dialog is shown.
            navigator.showRemoveAds = true;
            GameUtils.showDialog("Remove Ads", "Do you want to make a purchase to remove ads? Internet connection will not be required to start this game after purchase.");
            return;

        } else if (x >= 40 && x <= 120 && y >= 250 && y <= 330) {
            navigator.cancelRemoveAds();
            if (!GameCore.carUnlocked && !GameCore.truckUnlocked && !GameCore.bikeUnlocked) {
                finished = true;
                GameCore.startGame();

            } else {
                showingVehicleSelect = true;
            }
            return;

        } else if (x >= 120 && x <= 200 && y >= 250 && y <= 330) {
            navigator.cancelRemoveAds();
            showingHelp = false;
            showingAbout = false;
            showingStore = true;
            selectedIndex = 4;
            return;
        }
    }

    public final void onShow() {
    }

    /**
     * Pauses the menu track when the screen is hidden, but only if a player exists and sound is
     * on.
     */
    public final void onHide() {
        if (menuMusic != null && GameCore.soundVolume != 0) {
            menuMusic.pause();
        }
    }

    /**
     * Starts a new player thread on resume, replacing the handle kept in musicThread.
     */
    public final void onResume() {
        if (menuMusic != null && GameCore.soundVolume != 0) {
            musicThread = menuMusic.startThread();
        }
    }

    /**
     * First closes any open about, help or store view; from the main menu itself it returns to the
     * game.
     */
    public final void onBack() {
        if (showingAbout || showingHelp || showingStore) {
            showingHelp = false;
            showingAbout = false;
            showingStore = false;
        } else {
            navigator.cancelRemoveAds();
            navigator.returnToGame();
        }

    }

    /**
     * The sound setting is written back before the player is released. The volume string is stored
     * last, so it holds the value just set from soundOn.
     */
    public final void onLeave() {
        if (soundOn) {
            GameCore.soundVolume = 100;
        } else {
            GameCore.soundVolume = 0;
        }
        if (menuMusic != null) {
            menuMusic.pause();
            menuMusic.release();
        }
        if (musicThread != null) {
            musicThread.interrupt();
        }

        menuButtons = null;
        taxiImage = null;
        truckImage = null;
        carImage = null;
        bikeImage = null;
        purchasedImage = null;
        buyButton = null;
        selector = null;
        deactivateImage = null;
        helpImage = null;
        backButton = null;
        storeImage = null;
        aboutImage = null;
        background = null;
        PrefStore.setString("volume", GameCore.soundVolume + "");
    }

    /**
     * Draws the cursor frame at fixed positions for each view and value of selectedIndex; values
     * with no case draw nothing.
     */
    private void drawSelector(Graphics g) {

        if (showingVehicleSelect) {

            switch (selectedIndex) {
                case 1:
                    // Every vehicle column uses carImage's height for the frame's y, so all four
                    // frames share one row.
                    GameImage.draw(g, selector, 0, GameCore.screenHeight / 2 - carImage.getHeight() / 2);
                    break;

                case 2:
                    GameImage.draw(g, selector, GameCore.screenWidth / 4, GameCore.screenHeight / 2 - carImage.getHeight() / 2);
                    break;

                case 3:
                    GameImage.draw(g, selector, GameCore.screenWidth / 2, GameCore.screenHeight / 2 - carImage.getHeight() / 2);
                    break;

                case 4:
                    GameImage.draw(g, selector, 3 * GameCore.screenWidth / 4, GameCore.screenHeight / 2 - carImage.getHeight() / 2);

            }
            return;
        }
        if (showingStore) {

            switch (selectedIndex) {
                case 1:
                    GameImage.draw(g, selector, 190, 60);
                    break;

                case 2:
                    GameImage.draw(g, selector, 190, 130);
                    break;

                case 3:
                    GameImage.draw(g, selector, 190, 190);
                    break;

                case 4:
                    GameImage.draw(g, selector, 190, 255);
                    break;

                // The buy-button frame sits just left of the centred button, vertically centred on
                // it, and is drawn only with IAP on.
                case 5:
                    if (GameCore.iapEnabled) {
                        GameImage.draw(g, selector, GameCore.screenWidth / 2 - buyButton.getWidth() / 2 - selector.getWidth(), GameCore.screenHeight - buyButton.getHeight() / 2 - selector.getHeight() / 2);
                    }
            }
            return;
        }
        switch (selectedIndex) {
            case 1:
                GameImage.draw(g, selector, 192, 2);
                break;

            case 2:
                // Entries 2 and 3 move left in the IAP layout to match its three-button row. Entry
                // 4 gets a frame only in that layout, because the other strip has no remove-ads
                // button.
                if (GameCore.iapEnabled && PrefStore.getString("bought").toLowerCase().equals("false")) {
                    GameImage.draw(g, selector, 0, 230);
                } else {
                    GameImage.draw(g, selector, 30, 230);
                }
                break;
            case 3:
                if (GameCore.iapEnabled && PrefStore.getString("bought").toLowerCase().equals("false")) {
                    GameImage.draw(g, selector, 90, 230);
                } else {
                    GameImage.draw(g, selector, 110, 230);
                }
                break;
            case 4:
                if (GameCore.iapEnabled && PrefStore.getString("bought").toLowerCase().equals("false")) {
                    GameImage.draw(g, selector, 170, 230);
                    break;
                }
                break;
            case 5:
                GameImage.draw(g, selector, 0, 300);
                break;

            case 6:
                GameImage.draw(g, selector, 34, 300);
                break;

            case 7:
                GameImage.draw(g, selector, 70, 300);
                break;

            case 8:
                GameImage.draw(g, selector, 105, 300);
                break;
            case 9:
                GameImage.draw(g, selector, 144, 300);
                break;
            case 10:
                GameImage.draw(g, selector, 182, 300);
        }

    }

    /**
     * Performs the action of the cursor's current entry. About and help close on any activation,
     * and the other views switch on selectedIndex in the same numbering that keyPressed uses.
     */
    private void selectCurrent() {

        if (showingAbout || showingHelp) {
            showingHelp = false;
            showingAbout = false;
            navigator.cancelRemoveAds();

            return;
        } else if (showingVehicleSelect) {
            // Taxi starts the game unconditionally, and the other vehicles only when unlocked; a
            // locked entry does nothing.
            switch (selectedIndex) {
                case 1:
                    GameCore.selectedVehicle = "taxi";
                    finished = true;
                    GameCore.startGame();
                    return;
                case 2:
                    if (GameCore.carUnlocked) {
                        GameCore.selectedVehicle = "car";
                        finished = true;
                        GameCore.startGame();
                        return;
                    }
                    break;
                case 3:
                    if (GameCore.truckUnlocked) {
                        GameCore.selectedVehicle = "truck";
                        finished = true;
                        GameCore.startGame();
                        return;
                    }
                    break;
                case 4:
                    if (GameCore.bikeUnlocked) {
                        GameCore.selectedVehicle = "bike";
                        finished = true;
                        GameCore.startGame();
                        return;
                    }
                    break;
            }
            return;

        } else if (showingStore) {
            // Store entries 1 to 4 pass the cursor number straight to GameCore.buyStoreItem, and
            // entry 5 starts navigator.purchase.
            switch (selectedIndex) {
                case 1:
                    GameCore.buyStoreItem(1);
                    return;
                case 2:
                    GameCore.buyStoreItem(2);
                    return;
                case 3:
                    GameCore.buyStoreItem(3);
                    return;

                case 4:
                    GameCore.buyStoreItem(4);
                    return;
                case 5:
                    navigator.purchase();
                    break;
            }
            return;
        }

        switch (selectedIndex) {
            case 1:
                navigator.cancelRemoveAds();
                navigator.returnToGame();

                return;
            case 2:
                navigator.cancelRemoveAds();

                // Cursor set to 1 first so that the vehicle picker opens on the taxi, the one
                // entry that has no unlock condition.
                selectedIndex = 1;
                if (!GameCore.carUnlocked && !GameCore.truckUnlocked && !GameCore.bikeUnlocked) {
                    finished = true;
                    GameCore.startGame();

                } else {
                    showingVehicleSelect = true;
                }
                return;

            case 3:

                navigator.cancelRemoveAds();
                showingHelp = false;
                showingAbout = false;
                showingStore = true;

                // The store opens on item 4, matching the touch path that opens the store.
                selectedIndex = 4;
                return;
            // Same remove-ads prompt as the touch path, which likewise leaves showRemoveAds set.
            case 4:
                navigator.showRemoveAds = true;
                GameUtils.showDialog("Remove Ads", "Do you want to make a purchase to remove ads? Internet connection will not be required to start this game after purchase.");
                return;
            case 5:
                showingAbout = true;
                navigator.cancelRemoveAds();
                return;
            case 6:
                showingHelp = true;
                navigator.cancelRemoveAds();
                return;
            case 7:
                if (soundOn) {
                    soundOn = false;
                    menuMusic.pause();
                    menuMusic.release();
                    GameCore.soundVolume = 0;
                } else {
                    navigator.cancelRemoveAds();
                    soundOn = true;

                    if (menuMusic != null) {
                        menuMusic.resume();
                    } else {
                        menuMusic = new MusicPlayer("/audio/menu", -1);
                    }

                    musicThread = menuMusic.startThread();
                    GameCore.soundVolume = 100;
                }
                return;
            case 8:
                navigator.cancelRemoveAds();
                GameUtils.openUrl("http://studio.example/fb/facebook.php");
                return;
            case 9:
                navigator.cancelRemoveAds();
                GameMIDlet.instance.showFeedbackForm();
                return;
            // Quitting sets finished first, so no further input or paint is handled while the app
            // closes.
            case 10:
                navigator.cancelRemoveAds();
                finished = true;
                navigator.quit();
                return;

        }
    }

    /**
     * Held keys are ignored; the cursor moves once per press.
     */
    public final void keyRepeated(int keyCode) {
    }
}

/*
 * Gates the game behind a timed trial and sells the full game and coin packs through the NPay
 * payment API. The constructor picks product ids, creates the shared payment manager, and loads
 * the remaining trial seconds and bought flag from PrefStore. When the game is not bought, it
 * shows a form offering Buy, Try, ad-version download and Exit. Try starts run on a new thread,
 * which counts the trial down once per second and then swaps in a purchase-only form. Purchase
 * results arrive in purchaseCompleted and the other listener callbacks, which first wait until the
 * manager is set up, while showCoinStore reuses the same Form, and all commands route through
 * handleCommand.
 */
package unnamed;

import com.nokia.payment.NPayListener;
import com.nokia.payment.NPayManager;
import com.nokia.payment.ProductData;
import com.nokia.payment.PurchaseData;
import com.renderedideas.game.GameMIDlet;
import com.renderedideas.game.GameUtils;
import com.renderedideas.game.PrefStore;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

/**
 * Trial screen and in-app purchases through Nokia's NPay API.
 */
public class TrialStoreScreen extends IapProvider implements NPayListener, Runnable, CommandListener, ItemCommandListener {
    /**
     * Default product ids for the full game and the three coin packs. The constructor may swap in
     * a second set, and purchaseCompleted matches incoming ids against whichever set is active.
     */
    private String productFull = "1164960";
    private String productCoins10k = "1164963";
    private String productCoins25k = "1164965";
    private String productCoins50k = "1164967";
    /**
     * Shared by all instances. It stays null if creation in the constructor throws, in which case
     * calls in the buy methods throw and are swallowed.
     */
    private static NPayManager payManager;
    /**
     * Set only after the manager is created and the listener attached, and the listener callbacks
     * poll it before doing any work.
     */
    private boolean managerReady = false;
    /**
     * The initial 180 is used only to seed PrefStore on first run. The constructor then reloads
     * the stored value, and run saves it back every second.
     */
    private int trialSecondsLeft = 180;
    private GameMIDlet midlet;
    /**
     * One Form serves both the trial screen and the coin store. It is still null after
     * construction when the game is already bought.
     */
    private Form screen;
    private StringItem titleItem;
    private StringItem messageItem;
    private StringItem buyItem;
    private StringItem tryItem;
    private StringItem adItem;
    private StringItem exitItem;
    private Command buyCommand;
    private Command tryCommand;
    private Command exitCommand;
    private Command downloadCommand;
    private StringItem coinsTitleItem;
    private StringItem balanceItem;
    private StringItem buy10kItem;
    private StringItem buy25kItem;
    private StringItem buy50kItem;
    private StringItem backItem;
    private Command buy10kCommand;
    private Command buy25kCommand;
    private Command buy50kCommand;
    private Command backCommand;

    public TrialStoreScreen() {
        try {
            // Networks with MNC 404 or 405 use a separate set of product ids
            String mnc = System.getProperty("com.nokia.mid.mnc").toLowerCase();
            // indexOf is a substring test, so any value containing 404 or 405 matches.
            if (mnc.indexOf("404") != -1 || mnc.indexOf("405") != -1) {
                this.productFull = "1164970";
                this.productCoins10k = "1164972";
                this.productCoins25k = "1164974";
                this.productCoins50k = "1164975";
            }
        } catch (Exception e) {
        }

        this.midlet = GameMIDlet.instance;

        // If construction or listener registration throws, managerReady stays false.
        try {
            payManager = new NPayManager(this.midlet);
            payManager.setNPayListener(this);
            this.managerReady = true;
        } catch (Exception e) {
        }

        // On first run only, this seeds the stored trial time with 180 seconds and the stored
        // bought flag from GameMIDlet.bought, so the reads below find both keys.
        if (PrefStore.getString("timeRemaining") == null) {
            PrefStore.setString("timeRemaining", this.trialSecondsLeft + "");
            PrefStore.setString("bought", GameMIDlet.bought + "");
        }

        this.trialSecondsLeft = Integer.parseInt(PrefStore.getString("timeRemaining"));
        // Only the exact string "true" counts as bought.
        GameMIDlet.bought = PrefStore.getString("bought").equals("true");
        // A bought game builds no trial UI and does not take over the display, so screen remains
        // null.
        if (!GameMIDlet.bought) {
            this.titleItem = new StringItem("", this.midlet.getAppProperty("MIDlet-Name") + "\n", Item.PLAIN);
            this.titleItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
            this.messageItem = new StringItem(null, "You can try this game for " + this.trialSecondsLeft + " seconds", Item.PLAIN);
            this.buyItem = new StringItem(null, "Buy Now", Item.BUTTON);
            this.tryItem = new StringItem(null, "Try Free", Item.BUTTON);
            this.adItem = new StringItem(null, "Get Ad-supported version", Item.BUTTON);
            this.exitItem = new StringItem(null, "Exit", Item.BUTTON);
            this.buyCommand = new Command("Buy", Command.ITEM, 1);
            this.tryCommand = new Command("Try", Command.ITEM, 2);
            this.exitCommand = new Command("Exit", Command.ITEM, 3);
            this.downloadCommand = new Command("Download", Command.ITEM, 4);
            this.buyItem.setDefaultCommand(this.buyCommand);
            this.tryItem.setDefaultCommand(this.tryCommand);
            this.adItem.setDefaultCommand(this.downloadCommand);
            this.exitItem.setDefaultCommand(this.exitCommand);
            this.buyItem.setItemCommandListener(this);
            this.tryItem.setItemCommandListener(this);
            this.adItem.setItemCommandListener(this);
            this.exitItem.setItemCommandListener(this);
            this.screen = new Form("Trial Version");
            this.screen.append(this.titleItem);
            this.screen.append(this.messageItem);
            this.screen.append(this.buyItem);
            this.screen.append(this.tryItem);
            this.screen.append(this.adItem);
            this.screen.append(this.exitItem);
            // Item buttons and form commands share the same Command objects, so either input path
            // reaches handleCommand with an identical reference.
            this.showCommands(new Command[]{this.buyCommand, this.tryCommand, this.downloadCommand, this.exitCommand});
            this.midlet.display.setCurrent(this.screen);
        }
    }

    // The items' commands are also put on the form, for phones that cannot select a form item.
    private void showCommands(Command[] commands) {
        // Every command this class may have added is removed first. The coin commands stay null
        // until showCoinStore runs, so they are skipped. This keeps one screen's commands from
        // lingering on the other.
        Command[] all = {this.buyCommand, this.tryCommand, this.exitCommand, this.downloadCommand, this.buy10kCommand, this.buy25kCommand, this.buy50kCommand, this.backCommand};
        for (int i = 0; i < all.length; i++) {
            if (all[i] != null) {
                this.screen.removeCommand(all[i]);
            }
        }
        for (int i = 0; i < commands.length; i++) {
            this.screen.addCommand(commands[i]);
        }
        // The form listener is set on every call. Items get their own listener when they are
        // built.
        this.screen.setCommandListener(this);
    }

    /**
     * Form softkey path. This and the Item overload below both defer to handleCommand, so both
     * inputs behave the same.
     */
    public void commandAction(Command command, Displayable displayable) {
        this.handleCommand(command);
    }

    public void commandAction(Command command, Item item) {
        this.handleCommand(command);
    }

    /**
     * Matches commands by identity against the fields, so a field still null never matches a real
     * command.
     */
    private void handleCommand(Command command) {
        if (command == this.buyCommand) {
            this.buyFullVersion();
        } else {
            if (command == this.tryCommand) {
                // Try starts the countdown thread and then resumes the game through startApp, so
                // the countdown runs alongside play.
                new Thread(this).start();
                GameMIDlet.instance.startApp();
            } else if (command == this.exitCommand) {
                this.midlet.exit();
            } else if (command == this.downloadCommand) {
                // Opens the URL held in the AdVersionURL application property, then exits.
                GameUtils.openUrl(this.midlet.getAppProperty("AdVersionURL"));
                this.midlet.exit();
            } else if (command == this.buy10kCommand) {
                this.purchaseCoins(this.buy10kCommand);
            } else if (command == this.buy25kCommand) {
                this.purchaseCoins(this.buy25kCommand);
            } else if (command == this.buy50kCommand) {
                this.purchaseCoins(this.buy50kCommand);
            } else if (command == this.backCommand) {
                // Back from the coin store restores the game canvas and calls showNotify, pairing
                // with the hideNotify done when the store opened.
                this.midlet.display.setCurrent(this.midlet.gameCanvas);
                this.midlet.gameCanvas.showNotify();
            }

        }
    }

    // Counts down the trial time, then shows the purchase screen
    public void run() {
        // The do-while always runs at least once. A stored value of 3 ends after three seconds at
        // 0, and a stored 0 still waits one second and ends at -1. Saving each second lets a
        // restart resume from the saved time.
        do {
            GameUtils.sleep(1000);
            --this.trialSecondsLeft;
            PrefStore.setString("timeRemaining", this.trialSecondsLeft + "");
        } while (this.trialSecondsLeft > 0);

        System.out.println("ended");
        // The game canvas is told it is hidden before the form takes the display.
        this.midlet.gameCanvas.hideNotify();
        if (this.trialSecondsLeft <= 0) {
            this.messageItem.setText("Your free trial is over, to continue playing this game, please buy it now");
            // The form is rebuilt without the Try button and its command, leaving buy, the ad
            // version and exit as the only choices.
            this.screen.deleteAll();
            this.screen.append(this.titleItem);
            this.screen.append(this.messageItem);
            this.screen.append(this.buyItem);
            this.screen.append(this.adItem);
            this.screen.append(this.exitItem);
            this.showCommands(new Command[]{this.buyCommand, this.downloadCommand, this.exitCommand});
        }

        this.midlet.display.setCurrent(this.screen);
    }

    /**
     * Polls every 500 ms and returns only once managerReady is true, with no timeout.
     */
    private void waitForManager() {
        while (!this.managerReady) {
            GameUtils.sleep(500);
        }

    }

    /**
     * Handles status 0 or 2 only, and the product id decides the effect. An exception, for example
     * from a missing totalCoins value failing to parse, is printed and stops further updates in
     * this call.
     */
    public void purchaseCompleted(PurchaseData data) {
        this.waitForManager();

        try {
            if (data.getStatus() == 0 || data.getStatus() == 2) {
                RecordStore store;
                byte[] bytes;
                if (data.getProductId().equals(this.productFull)) {
                    // The bought flag is set in memory and in PrefStore before the record stores
                    // are touched, so it holds even if the record writes fail.
                    GameMIDlet.bought = true;
                    PrefStore.setString("bought", "true");
                    store = null;

                    try {
                        // Record 1 of the start_ and end_ stores, named after the MIDlet, is
                        // overwritten with 99999. Failures are swallowed, and the store is closed
                        // in finally.
                        store = RecordStore.openRecordStore("start_" + GameMIDlet.instance.getAppProperty("MIDlet-Name"), true);
                        bytes = "99999".getBytes();
                        store.setRecord(1, bytes, 0, bytes.length);
                    } catch (Exception e) {
                    } finally {
                        if (store != null) {
                            try {
                                store.closeRecordStore();
                            } catch (Exception e) {
                            }
                        }

                    }

                    try {
                        store = RecordStore.openRecordStore("end_" + GameMIDlet.instance.getAppProperty("MIDlet-Name"), true);
                        bytes = "99999".getBytes();
                        store.setRecord(1, bytes, 0, bytes.length);
                    } catch (Exception e) {
                    } finally {
                        if (store != null) {
                            try {
                                store.closeRecordStore();
                            } catch (Exception e) {
                            }
                        }

                    }
                } else if (data.getProductId().equals(this.productCoins10k)) {
                    // Coin packs add to the stored total, write it back, and mirror it into
                    // GameCore.coins. For example, a stored 1500 becomes 11500 for the 10000 pack.
                    int coins = Integer.parseInt(PrefStore.getString("totalCoins"));
                    coins += 10000;
                    PrefStore.setString("totalCoins", coins + "");
                    GameCore.coins = coins;
                } else if (data.getProductId().equals(this.productCoins25k)) {
                    int coins = Integer.parseInt(PrefStore.getString("totalCoins"));
                    coins += 25000;
                    PrefStore.setString("totalCoins", coins + "");
                    GameCore.coins = coins;
                } else if (data.getProductId().equals(this.productCoins50k)) {
                    int coins = Integer.parseInt(PrefStore.getString("totalCoins"));
                    coins += 50000;
                    PrefStore.setString("totalCoins", coins + "");
                    GameCore.coins = coins;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void productDataReceived(ProductData[] products) {
        this.waitForManager();
        // Only logs when the product data is null.
        if (products == null) {
            System.out.println("Product data is null");
        }

    }

    public void restorableProductsReceived(ProductData[] products) {
        this.waitForManager();
    }

    /**
     * Writes 2 into record 1 of the start_ store, opens NPay setup when NPay is not available,
     * then requests the full product. Every exception is swallowed, so a failed request, or a null
     * manager, gives the user no message.
     */
    public final void buyFullVersion() {
        try {
            RecordStore store = null;

            try {
                store = RecordStore.openRecordStore("start_" + GameMIDlet.instance.getAppProperty("MIDlet-Name"), true);
                byte[] bytes = "2".getBytes();
                store.setRecord(1, bytes, 0, bytes.length);
            } catch (Exception e) {
            } finally {
                if (store != null) {
                    try {
                        store.closeRecordStore();
                    } catch (Exception e) {
                    }
                }

            }

            if (!payManager.isNPayAvailable()) {
                payManager.launchNPaySetup();
            }

            payManager.purchaseProduct(this.productFull);
        } catch (Exception e) {
        }
    }

    /**
     * Maps the coin command to the active product id for its pack and asks the manager to buy it.
     * Errors are swallowed as in buyFullVersion.
     */
    private void purchaseCoins(Command command) {
        try {
            if (!payManager.isNPayAvailable()) {
                payManager.launchNPaySetup();
            }

            String productId = "";
            if (command == this.buy10kCommand) {
                productId = this.productCoins10k;
            } else if (command == this.buy25kCommand) {
                productId = this.productCoins25k;
            } else if (command == this.buy50kCommand) {
                productId = this.productCoins50k;
            }

            payManager.purchaseProduct(productId);
        } catch (Exception e) {
        }

    }

    /**
     * Builds fresh items and commands on every call and reuses the trial form, creating it when
     * the game was already bought. It then clears and retitles the form, shows the balance
     * straight from the stored totalCoins string, and hides the game canvas before taking the
     * display. The Back command in handleCommand returns to the game.
     */
    public final void showCoinStore() {
        this.coinsTitleItem = new StringItem("", "Buy Coins\n", Item.PLAIN);
        this.coinsTitleItem.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        this.balanceItem = new StringItem(null, "You have " + PrefStore.getString("totalCoins") + " coins", Item.PLAIN);
        this.buy10kItem = new StringItem(null, "Buy 10000 coins", Item.BUTTON);
        this.buy25kItem = new StringItem(null, "Buy 25000 coins", Item.BUTTON);
        this.buy50kItem = new StringItem(null, "Buy 50000 coins", Item.BUTTON);
        this.backItem = new StringItem(null, "Back", Item.BUTTON);
        this.buy10kCommand = new Command("Buy", Command.ITEM, 1);
        this.buy25kCommand = new Command("Buy", Command.ITEM, 2);
        this.buy50kCommand = new Command("Buy", Command.ITEM, 3);
        this.backCommand = new Command("Back", Command.ITEM, 4);
        this.buy10kItem.setDefaultCommand(this.buy10kCommand);
        this.buy25kItem.setDefaultCommand(this.buy25kCommand);
        this.buy50kItem.setDefaultCommand(this.buy50kCommand);
        this.backItem.setDefaultCommand(this.backCommand);
        this.buy10kItem.setItemCommandListener(this);
        this.buy25kItem.setItemCommandListener(this);
        this.buy50kItem.setItemCommandListener(this);
        this.backItem.setItemCommandListener(this);
        if (this.screen == null) {
            this.screen = new Form("Store");
        }

        this.screen.setTitle("Store");
        this.screen.deleteAll();
        this.screen.append(this.coinsTitleItem);
        this.screen.append(this.balanceItem);
        this.screen.append(this.buy10kItem);
        this.screen.append(this.buy25kItem);
        this.screen.append(this.buy50kItem);
        this.screen.append(this.backItem);
        this.showCommands(new Command[]{this.buy10kCommand, this.buy25kCommand, this.buy50kCommand, this.backCommand});
        this.midlet.gameCanvas.hideNotify();
        this.midlet.display.setCurrent(this.screen);
    }
}

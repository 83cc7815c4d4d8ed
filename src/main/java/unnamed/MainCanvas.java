/*
 * Runs the game's frame loop on its own thread and routes painting and input first to a splash,
 * then to a loading screen and a game screen. The constructor shows the splash, loads settings
 * through ConfigLoader and starts run(). Once the splash stops, run() creates the loading screen
 * and a GameBoard and sets loaded, after which paint() draws those instead. Key and pointer
 * callbacks write three bit masks that run() hands to the active screens each frame. The index
 * field switches between normal play (0) and a screen that waits for a key (1), which hideNotify
 * enters.
 */
package unnamed;

import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.ResponseInfo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends Canvas implements InfoListener, Runnable
{
    /**
     * Set in the constructor to the most recently built canvas.
     */
    public static MainCanvas instance;
    private int width;
    private int height;
    /**
     * Bits held down; down holds bits newly pressed and released holds bits let go, and run()
     * zeroes both at the end of every frame.
     */
    private int pressed;
    private int down;
    private int released;
    private BaseScreen screen;
    private boolean inited;
    /**
     * 0 for normal play, 1 while waiting for a key after hideNotify.
     */
    private byte index;
    public static LoadingScreen loadingScreen;
    public MusicPlayer music;
    /**
     * Set by hideNotify when it closed a player, so the resume branch of run() starts a fresh one.
     */
    private boolean musicWasPlaying;
    public static boolean gamePaused;
    private boolean loaded;
    private SplashScreen splash = null;
    static 
    {
        MainCanvas.loadingScreen = null;
    }

    /**
     * The return value equals the new gamePaused value. While paused, run() still updates the
     * screen and feeds input to the loading screen but skips the game screen's handleInput.
     */
    public static boolean pauseGame() 
    {
        MainCanvas.gamePaused = true;
        return true;
    }

    public static boolean resumeGame() 
    {
        MainCanvas.gamePaused = false;
        return false;
    }

    public MainCanvas() 
    {
        // Until run() sets loaded, paint draws only the splash, so loadingScreen and screen may still be
        // null.
        this.loaded = false;
        this.splash = new SplashScreen(new Image[] {GameUtils.loadImage("QQ"), GameUtils.loadImage("HKN")}, 15);
        this.splash.running = true;
        MainCanvas.instance = this;
        // Full-screen mode is set before the size is read so the stored width and height reflect
        // it.
        super.setFullScreenMode(true);
        this.width = super.getWidth();
        this.height = super.getHeight();
        ConfigLoader.load();
        this.inited = true;
        // Started last, after inited is true, because run() loops only while inited holds.
        new Thread(this).start();
    }

    private void clearScreen(final Graphics g, final int color) 
    {
        final int color2 = g.getColor();
        g.setColor(0);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(color2);
    }

    protected final void paint(final Graphics g) 
    {
        g.setFont(GameUtils.font);
        if (!this.loaded) 
        {
            this.splash.paint(g);
            return;
        }
        switch (this.index) 
        {
            case 0: 
            {
                // While the loading screen runs, it alone is painted and the game screen is
                // hidden.
                if (MainCanvas.loadingScreen.running) 
                {
                    MainCanvas.loadingScreen.paint(g);
                    return;
                }
                this.clearScreen(g, 0);
                g.setColor(16777215);
                if (this.screen != null) 
                {
                    this.screen.paint(g);
                    return;
                }
                break;
            }
            case 1: 
            {
                this.clearScreen(g, 0);
                g.setColor(16777215);
                // Minus binds tighter than the shift, so (width - textWidth) >> 1 centers the
                // text: with width 240 and a 96-pixel string, x is 72. MIDP treats anchor 0 as
                // TOP|LEFT, so the text's top edge sits at mid-height.
                g.drawString("\u6309\u4efb\u610f\u952e\u8fd4\u56de", this.width - GameUtils.stringWidth("\u6309\u4efb\u610f\u952e\u8fd4\u56de") >> 1, this.height >> 1, 0);
                break;
            }
        }
    }

    @Override
    public final void hideNotify() {
        // When Run.paused is set, only GameBoard.paused is raised. The two statuses below return
        // early, so neither the key-wait screen nor GameBoard.paused is set for them.
        if (!Run.paused) {
            if (GameBoard.currentStatus == 108 || GameBoard.currentStatus == 100) {
                return;
            }
            if (this.music != null) {
                // Remembers that music existed so the any-key branch in run() builds a new player.
                // music stays non-null but closed.
                this.musicWasPlaying = true;
                this.music.stop();
                this.music.close();
            }
            else {
                this.musicWasPlaying = false;
            }
            // From here on, run() stops passing input to the screen and paint() shows the centered
            // message until a key goes down.
            this.index = 1;
            if (this.screen != null) {
                this.screen.onEnter();
            }
        }
        GameBoard.paused = true;
    }

    public final void run() 
    {
        while (this.inited) 
        {
            final long startTime = System.currentTimeMillis();
            // While the splash runs it alone gets updates and input.
            if (this.splash != null && this.splash.running) 
            {
                this.splash.update();
                this.splash.handleInput(this.pressed, this.down, this.released);
            }
            else 
            {
                // Runs once after the splash stops. It creates loadingScreen and the first screen, then
                // drops the splash so pointer input goes to the screen.
                if (this.splash != null && !this.splash.running && !this.loaded) 
                {
                    if (this.screen == null) {
                        MainCanvas.loadingScreen = new LoadingScreen(Run.screenWidth);
                        this.loaded = true;
                        this.screen = new GameBoard();
                    }
                    this.splash = null;
                    System.gc();
                }
                if (this.index == 0) 
                {
                    // The loading screen takes input and updates before the game screen gets its
                    // input in the same frame.
                    if (MainCanvas.loadingScreen.running) 
                    {
                        MainCanvas.loadingScreen.handleInput(this.pressed, this.down, this.released);
                        MainCanvas.loadingScreen.update();
                    }
                    if (!MainCanvas.gamePaused && this.screen != null) 
                    {
                        this.screen.handleInput(this.pressed, this.down, this.released);
                    }
                }
                else if (this.index == 1 && this.down != 0) 
                {
                    // any key leaves the "press any key" screen shown after hideNotify
                    this.index = 0;
                    if (this.screen != null) 
                    {
                        // All three masks are zeroed so the key that ended the wait screen never
                        // reaches the game screen, even if it is still held.
                        this.pressed = (this.down = (this.released = 0));
                        this.screen.onExit();
                    }
                    if (this.musicWasPlaying) 
                    {
                        // After hideNotify, music is non-null but already closed; it is closed
                        // again and dropped before a new looping player for /main.mid replaces it.
                        if (this.music != null) 
                        {
                            this.music.stop();
                            this.music.close();
                            this.music = null;
                        }
                        (this.music = new MusicPlayer("/main.mid", "audio/midi", true)).setVolume(100);
                        this.music.start();
                    }
                    // Cleared whether or not music restarted, undoing the flag hideNotify set.
                    GameBoard.paused = false;
                }
                // The screen updates every frame at either index, even while gamePaused.
                if (this.screen != null) 
                {
                    this.screen.update();
                }
            }
            // Clearing here makes a press or release visible for one frame; pressed persists until
            // keyReleased.
            this.down = (this.released = 0);
            this.repaint();
            final long endTime;
            // frameDelay is the frame length in ms. If it were 50, a frame taking 20
            // ms sleeps 30 ms; slower frames do not sleep.
            if ((endTime = System.currentTimeMillis()) - startTime < GameUtils.frameDelay) 
            {
                try 
                {
                    Thread.sleep(GameUtils.frameDelay - endTime + startTime);
                }
                catch (InterruptedException e) 
                {
                    e.printStackTrace();
                }
            }
        }
    }

    protected final void keyPressed(final int keyCode) 
    {
        // down keeps only the latest key's bit, while pressed gathers every held key. If
        // keyToIndex returned 3, bit 8 is set; Java masks shift counts to 0 to 31, so 35 would
        // also give bit 8.
        final int bit = GameUtils.keyToIndex(keyCode);
        this.pressed |= 1 << bit;
        this.down = 1 << bit;
    }

    protected final void keyReleased(final int keyCode) 
    {
        final int bit = GameUtils.keyToIndex(keyCode);
        this.pressed &= ~(1 << bit);
        this.released = 1 << bit;
    }

    protected final void pointerPressed(final int x, final int y) 
    {
        // While the splash exists, taps go to its regions; after run() drops it they go to the
        // screen's.
        if (this.splash != null) 
        {
            int region = this.splash.getRegion(x, y);
            this.pressed |= 1 << region;
            this.down = 1 << region;
            return;
        }
        if (this.screen != null) 
        {
            int region = this.screen.getRegion(x, y);
            this.pressed |= 1 << region;
            this.down = 1 << region;
        }
    }

    protected final void pointerDragged(final int x, final int y) 
    {
        if (this.screen != null) 
        {
            int slot = this.screen.getSlot(x, y);
            // Dragging adds bits to down without touching pressed, so each slot crossed counts as
            // newly down for this frame.
            this.down |= 1 << slot;
        }
    }

    @Override
    protected final void pointerReleased(final int x, final int y) {
        if (this.screen != null) {
            this.screen.getState();
            // Any pointer release clears every held bit, keys included, and reports the release as
            // bit 31 alone, since Integer.MIN_VALUE is 1 << 31.
            this.pressed = 0;
            this.released = Integer.MIN_VALUE;
        }
    }

    /**
     * Forwards InfoListener responses to the active screen; before run() creates the screen they
     * are dropped.
     */
    public final void a(final int code, final ResponseInfo responseInfo) 
    {
        if (this.screen != null) 
        {
            this.screen.onResponse(code, responseInfo);
        }
    }
}

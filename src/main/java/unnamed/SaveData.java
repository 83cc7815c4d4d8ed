package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The overlay pages GameBoard opens from its menus. Types 0 help, 1 about and 6 item guide are
 * text pages; 4 leads out to the game centre and 5 asks before exiting; 2 activates the full game
 * and 3 buys 30 of item 1..4, both paid through ConfigLoader.sms. Back closes every page; up and
 * down scroll text longer than the page.
 */
public final class SaveData
        extends BaseScreen {
    /**
     * True only while a SaveData is open, so GameBoard forwards game-centre replies to a live
     * overlay.
     */
    public static boolean enabled = false;
    /**
     * flags[0] is the smsMode-1 payment gate: ConfigLoader sets it to 1 before any SaveData
     * exists, and GameBoard treats difficulty2 below it as unpaid.
     */
    public static final int[] flags = new int[1];

    private static final String[] ITEM_NAMES = {"重排", "换位", "十字闪", "光链"};
    private static final String[] TITLES = {"帮助", "关于", "激活游戏", "购买道具", "游戏中心", "退出游戏", "道具说明"};

    private final byte type;
    /**
     * 1 to 4 for type 3 (refresh, swap, cross flash, light chain), otherwise 0.
     */
    private final int item;
    private final Image background;
    private final PngTextRenderer textDrawer = new PngTextRenderer();
    private final int lineHeight = GameUtils.fontHeight + 4;
    private final int textTop = 12 + this.lineHeight;
    private final int pageLines = (this.screenHeight - this.textTop - this.lineHeight - 4) / this.lineHeight;

    private String[] lines;
    private int scrollOffset;
    /**
     * 0 the page itself, 1 an SMS is being sent, 2 the send has answered.
     */
    private volatile byte stage;
    /**
     * Set by the send thread: -1 no answer yet, 0 refused, 1 paid. update applies it on the game
     * thread.
     */
    private volatile int answer = -1;

    public SaveData(byte type, Image background) {
        this.type = type;
        this.item = 0;
        this.background = background;
        open();
    }

    public SaveData(byte type, int item) {
        this.type = type;
        this.item = item;
        this.background = null;
        open();
    }

    private void open() {
        enabled = true;
        this.running = true;
        setPage();
    }

    /**
     * Wraps the text for the current type and stage; '|' starts a new line.
     */
    private void setPage() {
        String text;
        if (this.stage == 1) {
            text = "短信发送中...";
        } else if (this.stage == 2) {
            String name = this.type == 3 ? ITEM_NAMES[this.item - 1] : "";
            if (this.answer == 1) {
                text = "短信发送成功！" + (this.type == 3 ? "获得30个" + name + "道具。" : "");
            } else {
                text = "短信发送失败，" + (this.type == 3 ? "未购买" + name + "道具。" : "游戏未激活。");
            }
            text += "|按任意键返回";
        } else {
            switch (this.type) {
                case 0: {
                    // The soft keys swap sides in debugMode: OK opens the menu, BACK the bank.
                    String menuKey = ConfigLoader.debugMode ? "右软键" : "左软键";
                    String bankKey = ConfigLoader.debugMode ? "左软键" : "右软键";
                    text = "按方向键或T/F/H/B键移动光标，按确定键或G键选中当前宝石，再按方向键与其他宝石互换位置，使得三个及以上同色的宝石相连即可消除。"
                            + "|U键：使用重排道具|J键：使用换位道具|R键：使用十字闪道具|Y键：使用光链道具|"
                            + menuKey + "：游戏菜单|" + bankKey + "：道具库";
                    break;
                }
                case 1:
                    text = "游戏名称：" + ConfigLoader.gameName + "|游戏版本：" + ConfigLoader.gameVersion + "|渠道号：" + ConfigLoader.channelId;
                    break;
                case 2:
                    text = "激活游戏后即可畅玩全部关卡和计时模式，并可使用道具库。是否发送短信激活游戏？";
                    break;
                case 3:
                    text = "是否发送短信购买30个" + ITEM_NAMES[this.item - 1] + "道具？|当前数量：" + GameBoard.levelScores2[this.item - 1];
                    break;
                case 4:
                    text = "是否进入游戏中心？";
                    break;
                case 5:
                    text = "是否退出游戏？";
                    break;
                default:
                    text = "炸弹：消除炸弹所在的宝石就能触发该道具！爆炸范围3X3！"
                            + "|分数加倍：5次之内分数*2！叠加使用最多*6！"
                            + "|冻结：时间冻结3秒。"
                            + "|十字闪：触发后可以消除触发宝石所在行和列的其他全部宝石。"
                            + "|光链：触发后可以消除和触发宝石相同颜色的其他所有宝石。"
                            + "|火球：在触发后可以消融冰块。"
                            + "|碎石焰：可以消除石头。"
                            + "|重排道具(U键)：使用后会重新排列屏幕中的宝石。"
                            + "|换位道具(J键)：使用后可互换任意2个宝石位置。"
                            + "|十字闪道具(R键)：移动光标，按确定键附加到光标所在的宝石上。"
                            + "|光链道具(Y键)：移动光标，按确定键附加到光标所在的宝石上。";
                    break;
            }
        }
        this.lines = GameUtils.wrapText(text, this.screenWidth - 40);
        this.scrollOffset = 0;
    }

    private void close() {
        this.running = false;
        enabled = false;
    }

    /**
     * Sends the payment on its own thread (0 = activation, 1..4 = the item). Run.paused keeps the
     * system's SMS prompt from triggering the hideNotify pause while it sends.
     */
    private void send() {
        this.answer = -1;
        this.stage = 1;
        setPage();
        Run.paused = true;
        new Thread() {
            public void run() {
                boolean paid = false;
                try {
                    paid = ConfigLoader.sms != null && ConfigLoader.sms.sendMessage(SaveData.this.type == 2 ? 0 : SaveData.this.item);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Run.paused = false;
                }
                SaveData.this.answer = paid ? 1 : 0;
            }
        }.start();
    }

    public final void paint(Graphics graphics) {
        if (this.background != null) {
            graphics.drawImage(this.background, 0, 0, 20);
        } else {
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        }
        this.textDrawer.drawText(graphics, TITLES[this.type], 16777215, this.screenWidth >> 1, 8, 17);
        String[] text = this.lines;
        int first = Math.min(this.scrollOffset, text.length);
        int count = Math.min(text.length - first, this.pageLines);
        // A text that fits is centred in the text area; a longer one starts at the top.
        int y = this.textTop + (this.pageLines - count) * this.lineHeight / 2;
        for (int i = 0; i < count; i++) {
            this.textDrawer.drawText(graphics, text[first + i], 16777215, 20, y + i * this.lineHeight, 20);
        }
        graphics.setColor(16777215);
        graphics.setFont(GameUtils.font);
        if (this.stage == 0 && this.type >= 2 && this.type <= 5) {
            GameUtils.drawSoftKeyLabels(graphics, (byte) 0);
        } else if (this.stage != 1) {
            GameUtils.drawLeftSoftKey(graphics);
        }
    }

    /**
     * OK is bit 5 (6 in debugMode) or 4/12; BACK is bit 6 (5 in debugMode). While a send is under
     * way keys are ignored; after it answers any key closes.
     */
    public final void handleInput(int keysHeld, int keysPressed, int keysReleased) {
        if (this.stage == 1) {
            return;
        }
        if (this.stage == 2) {
            if (keysPressed != 0) {
                close();
            }
            return;
        }
        if (((!ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 6))) || ((ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 5)))) {
            close();
            return;
        }
        if (GameUtils.testBit(keysPressed, 0) || GameUtils.testBit(keysPressed, 9) || GameUtils.testBit(keysPressed, 2) || GameUtils.testBit(keysPressed, 11)) {
            if (this.scrollOffset > 0) {
                this.scrollOffset -= 1;
            }
        }
        if (GameUtils.testBit(keysPressed, 1) || GameUtils.testBit(keysPressed, 15) || GameUtils.testBit(keysPressed, 3) || GameUtils.testBit(keysPressed, 13)) {
            if (this.scrollOffset < this.lines.length - this.pageLines) {
                this.scrollOffset += 1;
            }
        }
        if (GameUtils.testBit(keysPressed, 4) || GameUtils.testBit(keysPressed, 12) || ((!ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 5))) || ((ConfigLoader.debugMode) && (GameUtils.testBit(keysPressed, 6)))) {
            switch (this.type) {
                case 2:
                case 3:
                    send();
                    break;
                case 4: {
                    String url = Run.instance.getAppProperty("GameCenterUrl");
                    close();
                    if (url != null) {
                        Run.openUrl(url);
                    }
                    break;
                }
                case 5:
                    close();
                    Run.exit();
                    break;
            }
        }
    }

    /**
     * Applies a paid answer once, on the game thread. Activation moves difficulty2 one step: 0 or
     * 3 to 1 and 1 or 4 to 2 with smsMode 0, straight to 2 with smsMode 1. An item purchase adds
     * 30 to its stock. A refusal changes nothing.
     */
    public final void update() {
        if ((this.stage != 1) || (this.answer < 0)) {
            return;
        }
        if (this.answer == 1) {
            if (this.type == 2) {
                if (ConfigLoader.smsMode == 1) {
                    GameBoard.difficulty2 = 2;
                } else if ((GameBoard.difficulty2 == 0) || (GameBoard.difficulty2 == 3)) {
                    GameBoard.difficulty2 = 1;
                } else if ((GameBoard.difficulty2 == 1) || (GameBoard.difficulty2 == 4)) {
                    GameBoard.difficulty2 = 2;
                }
                GameBoard.saveDifficulty();
            } else {
                GameBoard.levelScores2[this.item - 1] += 30;
                GameBoard.saveLifeCounts();
            }
        }
        this.stage = 2;
        setPage();
    }

    public final int getRegion(int x, int y) {
        return GameUtils.getButtonAt(x, y);
    }
}

package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Screen that runs both the menu levels (menuState 0 main, 1 game menu, 2 level grid, 3 in-game
 * actions, 4 item bank) and the board play loop driven by currentStatus.
 */
public final class GameBoard
  extends BaseScreen
{
  private String message = null;
  private byte state;
  private static boolean levelStarted;
  private String[][] textTable;
  private String infoText;
  
  private final int[] layout = {16644007, 10577182, 16754688, 16644007, 3, 3, 2, 15, 3, 8, 2, 4, 150, 30, 10, 50, 4, 306,
      125, 60, 30};

  private final byte[] columnOffsets = {10, 5, 5, 25};

  private int counterValue;

  private boolean dirty;


  private BaseScreen mainScreen = null;
  private BaseScreen overlay = null;

  private final int[] softKeyCodes = {17, 222};

  private int lastKey;

  private Image backgroundImage = null;
  private Image backImage = null;
  private Image frameImage = null;

  
  //游戏中计时变量
  public static long startTime;
  public static long frameTime2;
  private int bonusTimer;
  private byte bonusMultiplier;
  private byte gameMode;
  private byte savedState; //准备切换界面前的状态值
  //光标在棋盘上的列和行
  private int cursorCol;
  private int cursorCol2;
  //游戏中计时变量
  private long elapsedTime;
  private int bonusCount;
  private int frameStep;
  //游戏中的状态值
  public static byte currentStatus;
  //游戏棋盘列数，默认为8
  private int boardCols = 8;
  //游戏棋盘行数，默认为7
  private int boardRows = 7;
  //大赢家结束后重置的加倍数
  private byte bonusLevel;
  //切换界面期间为true
  private boolean busy;
  private boolean animating;
  private boolean needsSwapCheck;
  private boolean animating2;
  private boolean bigWinMode;
  private boolean doubleActive;
  private boolean challengeMode;
  //游戏是否暂停
  public static boolean paused;
  //棋盘格子标记，值为1的格子不可通过
  private int[][] boardMask;
  public static byte difficulty2;
  public static byte difficulty3;
  private static byte difficulty;
  public static int currentLevel;
  //各道具的数量
  public static int[] levelScores2;
  //值为0时需先显示对应的教学
  private static int[] cfValues;
  //游戏过程中的特效单元
  private Vector effects;
  private Sprite coinSprite;
  private Sprite boardView;
  private Sprite bombPropAni;
  private Sprite frozenPropAni;
  //玩家操作的选择框
  private Sprite controller;
  private Sprite firePropAni;
  private Sprite crystalSprite;
  private Sprite infoView;
  private int clearTierCount;
  //计时模式的次数
  private byte timerCount;
  //计时模式的时段
  private byte timerSlice;
  private AchieveHintPanel animator;
  
  
  private boolean awaitingInput;
  private static boolean boardFrameVisible;
  private boolean clearingStarted;
  
  
  private boolean actionTriggered;

  private boolean saveRequested;

  
  private boolean musicOn;


  private byte menuState;
  private static Image backgroundImage2;

  private byte menuSelection;
  
  private byte firstMenuItem;
  private byte menuVisibleCount;
  
  private byte menuCount;
    
  private byte gameMenuSelected;
  
  private byte colorMode;

  
  private byte effectIndex;
  
  private boolean effectRunning;
  
  private boolean confirmPending;

  
  private byte actionSelection;
  
  private byte bankIndex;

  //各级菜单记住的选中项
  private byte[] buffer;


  private void handleKey(int keyId)
  {
    switch (this.menuState)
    {
    case 0: 
      if (GameUtils.testKey(keyId, 9) || GameUtils.testKey(keyId, 0) || GameUtils.testKey(keyId, 2) || GameUtils.testKey(keyId, 11))
      {
        // The main menu shows a window of 3 items, from firstMenuItem to menuVisibleCount
        // inclusive. Wrapping up from item 0 selects the last item and shows the window ending
        // there: with menuCount 9 that is items 6 to 8.
        this.menuSelection = ((byte)(this.menuSelection - 1));
        if (this.menuSelection < 0)
        {
          this.menuSelection = ((byte)(this.menuCount - 1));
          this.menuVisibleCount = this.menuSelection;
          this.firstMenuItem = ((byte)(this.menuVisibleCount - 3 + 1));
        }
        if (this.menuSelection < this.firstMenuItem)
        {
          this.firstMenuItem = this.menuSelection;
          this.menuVisibleCount = ((byte)(this.firstMenuItem + 3 - 1));
        }
        this.buffer[0] = ((byte)this.menuSelection);
      }
      else if (GameUtils.testKey(keyId, 1) || GameUtils.testKey(keyId, 15)  || GameUtils.testKey(keyId, 3) ||  GameUtils.testKey(keyId, 13))
      {
        // Moving down past the end wraps to item 0 and shows items 0 to 2. Moving below the window
        // slides it so the selection is the last visible row.
        this.menuSelection = ((byte)(this.menuSelection + 1));
        if (this.menuSelection >= this.menuCount)
        {
          this.menuSelection = 0;
          this.firstMenuItem = this.menuSelection;
          this.menuVisibleCount = ((byte) (this.firstMenuItem + 3 - 1));
        }
        if (this.menuSelection > this.menuVisibleCount)
        {
          this.menuVisibleCount = this.menuSelection;
          this.firstMenuItem = ((byte) (this.menuVisibleCount - 3 + 1));
        }
        this.buffer[0] = ((byte)this.menuSelection);
      }
      else if (GameUtils.testKey(keyId, 4) || GameUtils.testKey(keyId, 12) || 
        ((!ConfigLoader.debugMode) && (GameUtils.testKey(keyId, 5))) || 
        ((ConfigLoader.debugMode) && (GameUtils.testKey(keyId, 6))))
      {
        // buffer keeps the last selection for each menu level: 0 main, 1 game menu, 2 level grid,
        // 3 action menu, 4 bank.
        this.buffer[0] = ((byte)this.menuSelection);
        // soundEnabled picks one of two main menu layouts, one with 9 entries and one with 5. The
        // same screens sit under different case numbers in each, so change both switches together.
        if (ConfigLoader.soundEnabled)
        {
          switch (this.menuSelection)
          {
            case 0: 
              this.busy = true;
              // Resources are released before menuState changes, and loadResources runs after it,
              // so it loads for the new menu.
              releaseResources();
              this.menuState = 1;
              loadResources();
              this.busy = false;
              break;
            case 6: 
              try
              {
                currentStatus = 101;
                levelStarted = true;
                this.state = 0;
                Run.client.request(2005);
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
              break;
            case 1: 
              this.overlay = null;
              this.overlay = new SaveData((byte)4, null);
              break;
            case 2: 
              this.overlay = null;
              this.overlay = new SoundPromptScreen();
              break;
            case 3: 
              this.overlay = null;
              this.overlay = new SaveData((byte)1, backgroundImage2);
              break;
            case 7: 
              try
              {
                Run.client.request(1, 10);
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
              break;
            case 8:
              this.overlay = null;
              this.overlay = new SaveData((byte)5, backgroundImage2);
              break;
            case 4: 
              this.overlay = null;
              this.overlay = new SaveData((byte)0, backgroundImage2);
              break;
            case 5: 
              this.overlay = null;
              this.overlay = new SaveData((byte)5, backgroundImage2);
            }
          } else {
          	
          	switch (this.menuSelection)
            {
            case 0: 
              this.busy = true;
              releaseResources();
              this.menuState = 1;
              loadResources();
              this.busy = false;
              break;
            case 1: 
              this.overlay = null;
              this.overlay = new SoundPromptScreen();
              break;
            case 2: 
              this.overlay = null;
              this.overlay = new SaveData((byte)0, backgroundImage2);
              break;
            case 3: 
              this.overlay = null;
              this.overlay = new SaveData((byte)1, backgroundImage2);
              break;
            case 4: 
              this.overlay = null;
              this.overlay = new SaveData((byte)5, null);
            }
          	}
        }
      break;
    case 1: 
      if (GameUtils.testKey(keyId, 9) || GameUtils.testKey(keyId, 0) || GameUtils.testKey(keyId, 2) || GameUtils.testKey(keyId, 11))
      {
        // Adding 5 before % keeps the result non-negative, because Java's % takes the sign of the
        // dividend. So 0 goes to 4.
        this.gameMenuSelected = ((byte)((this.gameMenuSelected - 1 + 5) % 5));
      }
      else if (GameUtils.testKey(keyId, 1) || GameUtils.testKey(keyId, 15) || GameUtils.testKey(keyId, 3) || GameUtils.testKey(keyId, 13))
      {
        this.gameMenuSelected = ((byte)((this.gameMenuSelected + 1) % 5));
      }
      else if (GameUtils.testKey(keyId, 4) || GameUtils.testKey(keyId, 12) || 
        ((!ConfigLoader.debugMode) && (GameUtils.testKey(keyId, 5))) || 
        ((ConfigLoader.debugMode) && (GameUtils.testKey(keyId, 6))))
      {
        this.buffer[1] = ((byte)this.gameMenuSelected);
        switch (this.gameMenuSelected)
        {
        case 4: 
          this.busy = true;
          backgroundImage2 = null;
          this.overlay = new AchieveScreen();
          this.busy = false;
          break;
        case 2: 
          this.actionTriggered = false;
          // Mode 2 unlocks only past difficulty 21. Its tutorial shows first if cfValues[8] is
          // still 0.
          if ((difficulty > 21) && (cfValues[8] == 0))
          {
            this.actionTriggered = true;
            loadResources2();
            showTutorial((byte)14);
          }
          if (!this.actionTriggered)
          {
            if (difficulty > 21)
            {
              this.busy = true;
              backgroundImage2 = null;
              loadResources2();
              setGameMode((byte)2);
              this.busy = false;
            }
            else
            {
              this.effectIndex = 0;
              this.effectRunning = true;
            }
          }
          break;
        case 0: 
          this.busy = true;
          // The level grid opens on the highest unlocked level.
          this.colorMode = difficulty;
          releaseResources();
          this.menuState = 2;
          this.buffer[2] = this.colorMode;
          loadResources();
          this.busy = false;
          break;
        case 1: 
          this.actionTriggered = false;
          if (difficulty > 5)
          {
            // Under these difficulty2 and smsMode conditions, the mode opens SaveData(2) instead.
            // saveRequested makes update() finish the choice once that overlay closes.
            if ((((ConfigLoader.smsMode == 1) && (difficulty2 < SaveData.gateLimits[0])) || ((ConfigLoader.smsMode == 0) && (difficulty2 == 0)) || (difficulty2 == 3) || (difficulty2 == 4) || ((difficulty2 == 5))))
            {
              System.out.println("oooooooooooooooooo");
              this.overlay = new SaveData((byte)2, null);
              this.saveRequested = true;
              return;
            }
            if (cfValues[7] == 0)
            {
              this.actionTriggered = true;
              loadResources2();
              showTutorial((byte)13);
            }
          }
          if (!this.actionTriggered)
          {
            if (difficulty > 5)
            {
              this.busy = true;
              backgroundImage2 = null;
              loadResources2();
              setGameMode((byte)1);
              this.busy = false;
            }
            else
            {
              this.effectIndex = 0;
              this.effectRunning = true;
            }
          }
          break;
        case 3: 
          this.busy = true;
          backgroundImage2 = null;
          this.overlay = new SaveData((byte)6, null);
          this.busy = false;
        }
      }
      else if (((!ConfigLoader.debugMode) && (GameUtils.testKey(keyId, 6))) || 
        ((ConfigLoader.debugMode) && (GameUtils.testKey(keyId, 5))))
      {
        this.busy = true;
        backgroundImage2 = null;
        releaseResources();
        this.menuState = 0;
        loadResources();
        this.busy = false;
      }
      break;
    case 2: 
      if (GameUtils.testKey(keyId, 9) || GameUtils.testKey(keyId, 0))
      {
        // The level grid is 32 levels in 4 rows of 8, numbered from 1. Up steps back one row and
        // wraps the top row to the bottom, so 3 goes to 27. Down wraps the other way, so 27 + 8 =
        // 35 is over 32 and gives 3.
        if (this.colorMode - 8 > 0)
        {
          this.colorMode = ((byte) (this.colorMode - 8));
        }
        else
        {
          this.colorMode = ((byte) (this.colorMode + 24));
        }
      }
      else if (GameUtils.testKey(keyId, 1) || GameUtils.testKey(keyId, 15))
      {
        if (this.colorMode + 8 <= 32)
        {
          this.colorMode = ((byte) (this.colorMode + 8));
        }
        else
        {
          this.colorMode = ((byte) (this.colorMode - 24));
        }
      }
      else if (GameUtils.testKey(keyId, 2) || GameUtils.testKey(keyId, 11))
      {
        // (colorMode - 1) % 8 == 0 marks the first column. Left from there wraps to the end of the
        // same row, so 9 goes to 16.
        if ((this.colorMode - 1) % 8 == 0)
        {
          this.colorMode = ((byte) (this.colorMode + 7));
        }
        else if (this.colorMode - 1 >= 8 * ((this.colorMode - 1) / 8) + 1)
        {
          this.colorMode = ((byte) (this.colorMode - 1));
        }
      }
      else if (GameUtils.testKey(keyId, 3) || GameUtils.testKey(keyId, 13))
      {
        // colorMode % 8 == 0 marks the last column. Right from there wraps to the start of the
        // same row, so 16 goes to 9.
        if (this.colorMode % 8 == 0)
        {
          this.colorMode = ((byte) (this.colorMode - 7));
        }
        else if (this.colorMode + 1 <= 8 * ((this.colorMode - 1) / 8 + 1))
        {
          this.colorMode = ((byte) (this.colorMode + 1));
        }
      }
      else if (GameUtils.testKey(keyId, 4) || GameUtils.testKey(keyId, 12) || 
        ((!ConfigLoader.debugMode) && (GameUtils.testKey(keyId, 5))) || 
        ((ConfigLoader.debugMode) && (GameUtils.testKey(keyId, 6))))
      {
        // With difficulty2 at 3, 4 or 5, confirming any level opens SaveData(2) and returns before
        // the lock check.
        if (((difficulty2 == 3) || (difficulty2 == 4) || ((difficulty2 == 5))) && (((ConfigLoader.smsMode == 1) && (difficulty2 < SaveData.gateLimits[0])) || ((ConfigLoader.smsMode == 0) && (difficulty2 == 0)) ||
          (difficulty2 == 3) || (difficulty2 == 4) || ((difficulty2 == 5))))
        {
          System.out.println("iiiiiiiiiiiiiiiiiiiiii");
          this.overlay = new SaveData((byte)2, null);
          this.saveRequested = true;
          return;
        }
        // Only levels up to difficulty are playable. A locked level plays the effect instead of
        // starting.
        if (this.colorMode <= difficulty)
        {
          this.actionTriggered = false;
          switch (this.colorMode)
          {
          case 1: 
            if (cfValues[0] == 0)
            {
              this.actionTriggered = true;
              loadResources2();
              showTutorial((byte)0);
            }
            break;
          case 2: 
            if (cfValues[1] == 0)
            {
              this.actionTriggered = true;
              loadResources2();
              showTutorial((byte)3);
            }
            break;
          case 3: 
            if (cfValues[2] == 0)
            {
              this.actionTriggered = true;
              loadResources2();
              showTutorial((byte)6);
            }
            break;
          case 6: 
            if ((((ConfigLoader.smsMode == 1) && (difficulty2 < SaveData.gateLimits[0])) || ((ConfigLoader.smsMode == 0) && (difficulty2 == 0)) || (difficulty2 == 3) || (difficulty2 == 4) || ((difficulty2 == 5))))
            {
              // This path does not set saveRequested, so closing the overlay does not resume the
              // level start.
              System.out.println("uuuuuuuuuuuuuuuuuuuuu");
              this.overlay = new SaveData((byte)2, null);
              return;
            }
            break;
          case 9: 
            if (cfValues[3] == 0)
            {
              this.actionTriggered = true;
              loadResources2();
              showTutorial((byte)10);
            }
            break;
          case 10: 
            if (cfValues[4] == 0)
            {
              this.actionTriggered = true;
              loadResources2();
              showTutorial((byte)11);
            }
            break;
          case 13: 
            if (cfValues[5] == 0)
            {
              this.actionTriggered = true;
              loadResources2();
              showTutorial((byte)12);
            }
            break;
          case 16: 
            if (cfValues[6] == 0)
            {
              this.actionTriggered = true;
              loadResources2();
              showTutorial((byte)8);
            }
            break;
          }
          // The level starts only when no tutorial was opened above. Otherwise the tutorial takes
          // over this key press.
          if (!this.actionTriggered)
          {
            this.busy = true;
            backgroundImage2 = null;
            releaseResources();
            currentStatus = 1;
            loadResources2();
            boardFrameVisible = true;
            System.currentTimeMillis();
            this.animator.setPhase(1);
            setGameMode((byte)0);
            this.busy = false;
          }
        }
        else
        {
          this.effectIndex = 0;
          this.effectRunning = true;
        }
      }
      else if (((!ConfigLoader.debugMode) && (GameUtils.testKey(keyId, 6))) || 
        ((ConfigLoader.debugMode) && (GameUtils.testKey(keyId, 5))))
      {
        this.busy = true;
        releaseResources();
        this.menuState = 1;
        loadResources();
        this.busy = false;
      }
      break;
    case 4: 
      if (GameUtils.testKey(keyId, 9) || GameUtils.testKey(keyId, 0) || GameUtils.testKey(keyId, 2) || GameUtils.testKey(keyId, 11))
      {
        this.bankIndex = ((byte)((this.bankIndex - 1 + 5) % 5));
      }
      else if (GameUtils.testKey(keyId, 1) || GameUtils.testKey(keyId, 15) || GameUtils.testKey(keyId, 3) || GameUtils.testKey(keyId, 13))
      {
        this.bankIndex = ((byte)((this.bankIndex + 1) % 5));
      }
      else if (GameUtils.testKey(keyId, 4) || GameUtils.testKey(keyId, 12) || 
        ((!ConfigLoader.debugMode) && (GameUtils.testKey(keyId, 5))) || 
        ((ConfigLoader.debugMode) && (GameUtils.testKey(keyId, 6))))
      {
        this.buffer[4] = ((byte)this.bankIndex);
        switch (this.bankIndex)
        {
        case 0: 
          // An item count above 69 shows a message and the effect instead of opening the purchase
          // screen. The second SaveData argument is the item number, 1 to 4.
          if (levelScores2[0] > 69)
          {
            this.message = "\u91cd\u6392";
            this.effectIndex = 0;
            this.effectRunning = true;
          }
          else
          {
            this.overlay = new SaveData((byte)3, 1);
          }
          break;
        case 1: 
          if (levelScores2[1] > 69)
          {
            this.message = "\u6362\u4f4d";
            this.effectIndex = 0;
            this.effectRunning = true;
          }
          else
          {
            this.overlay = new SaveData((byte)3, 2);
          }
          break;
        case 2: 
          if (levelScores2[2] > 69)
          {
            this.message = "\u5341\u5b57\u95ea";
            this.effectIndex = 0;
            this.effectRunning = true;
          }
          else
          {
            this.overlay = new SaveData((byte)3, 3);
          }
          break;
        case 3: 
          if (levelScores2[3] > 69)
          {
            this.message = "\u5149\u94fe";
            this.effectIndex = 0;
            this.effectRunning = true;
          }
          else
          {
            this.overlay = new SaveData((byte)3, 4);
          }
          break;
        // Resuming play restores the status saved before the menu opened, zeroes startTime and
        // clears paused.
        case 4: 
          this.busy = true;
          backgroundImage2 = null;
          releaseResources();
          currentStatus = savedState;
          System.currentTimeMillis();
          long s = startTime;
          startTime = 0L;
          paused = false;
          this.busy = false;
        }
      }
      else if (((!ConfigLoader.debugMode) && (GameUtils.testKey(keyId, 6))) || 
        ((ConfigLoader.debugMode) && (GameUtils.testKey(keyId, 5))))
      {
        this.busy = true;
        backgroundImage2 = null;
        releaseResources();
        currentStatus = savedState;
        System.currentTimeMillis();
        long s = startTime;
        startTime = 0L;
        paused = false;
        this.busy = false;
      }
      break;
    case 3: 
        if (GameUtils.testKey(keyId, 9) || GameUtils.testKey(keyId, 0) || GameUtils.testKey(keyId, 2) || GameUtils.testKey(keyId, 11))
        {
          this.actionSelection = ((byte)((this.actionSelection - 1 + 6) % 6));
        }
        else if (GameUtils.testKey(keyId, 1) || GameUtils.testKey(keyId, 15) || GameUtils.testKey(keyId, 3) || GameUtils.testKey(keyId, 13))
        {
          this.actionSelection = ((byte)((this.actionSelection + 1) % 6));
      }
      else if (GameUtils.testKey(keyId, 4) || GameUtils.testKey(keyId, 12) || 
        ((!ConfigLoader.debugMode) && (GameUtils.testKey(keyId, 5))) || 
        ((ConfigLoader.debugMode) && (GameUtils.testKey(keyId, 6))))
      {
        this.buffer[3] = ((byte)this.actionSelection);
        switch (this.actionSelection)
        {
        case 0: 
          this.busy = true;
          backgroundImage2 = null;
          releaseResources();
          if (this.backImage == null)
          {
            this.backImage = GameUtils.loadImage("gameBack");
          }
          currentStatus = savedState;
          System.currentTimeMillis();
          long s = startTime;
          startTime = 0L;
          paused = false;
          this.busy = false;
          break;
        case 1: 
          this.busy = true;
          backgroundImage2 = null;
          this.overlay = new SaveData((byte)6, backgroundImage2);
          this.busy = false;
          break;
        case 5: 
          // 需要连按两次确认才返回主菜单
          if (!confirmPending)
          {
            confirmPending = true;
          }
          else
          {
            this.busy = true;
            releaseResources();
            menuState = 0;
            loadResources();
            confirmPending = false;
            this.busy = false;
          }
          break;
        case 2: 
          this.busy = true;
          backgroundImage2 = null;
          this.overlay = null;
          this.overlay = new SoundPromptScreen();
          this.busy = false;
          this.busy = false;
          break;
        case 3: 
          this.busy = true;
          backgroundImage2 = null;
          this.overlay = null;
          this.overlay = new SaveData((byte)0, backgroundImage2);
          this.busy = false;
          break;
        case 4: 
          this.busy = true;
          backgroundImage2 = null;
          this.overlay = null;
          this.overlay = new SaveData((byte)1, backgroundImage2);
          this.busy = false;
        }
      }
      
      
      else if ((!ConfigLoader.debugMode) && (GameUtils.testKey(keyId, 6)) || (
        (ConfigLoader.debugMode) && (GameUtils.testKey(keyId, 5))))
      {
        // Back first cancels a pending return-to-main-menu confirmation. Only a second Back
        // resumes play.
        if (this.confirmPending)
        {
          this.confirmPending = false;
        }
        else
        {
          this.busy = true;
          backgroundImage2 = null;
          releaseResources();
          if (this.backImage == null)
          {
            this.backImage = GameUtils.loadImage("gameBack");
          }
          currentStatus = savedState;
          System.currentTimeMillis();
          long s = startTime;
          startTime = 0L;
          paused = false;
          this.busy = false;
        }
      }
      break;
    }
  }
  
  /**
   * Acts only when a cell is selected (animating). It commits the swap, resets clearTierCount and
   * waits for input.
   */
  private void settleCursor()
  {
    if (this.animating)
    {
      this.needsSwapCheck = true;
      this.animating = false;
      this.controller.setAnimationIndex(1);
      swapCells();
      this.clearTierCount = 0;
      this.awaitingInput = true;
    }
  }
  
  /**
   * cursorCol moves with up/down modulo boardCols, and cursorCol2 moves with left/right modulo
   * boardRows. boardMask is indexed [cursorCol2][cursorCol].
   */
  private void moveUp()
  {
    // At the edge or on a blocked cell, status 2 ends the guide and resumes the game. In any other
    // status the selection is dropped, so the wrapped move below never swaps across the edge.
    if ((this.cursorCol == 0) || (this.boardMask[this.cursorCol2][this.cursorCol] == 1))
    {
      if (currentStatus == 2)
      {
        System.out.println("\u4e0a\u79fb\u51fa\u6846\u5904\u7406");
        this.clearingStarted = false;
        endGuide();
        MainCanvas.resumeGame();
        return;
      }
      this.animating = false;
      this.controller.setAnimationIndex(1);
    }
    if (this.animating2)
    {
      this.animating = false;
      this.controller.setAnimationIndex(1);
    }
    // Wraps around: cursorCol 0 with 8 columns goes to 7.
    this.cursorCol = ((this.cursorCol - 1 + this.boardCols) % this.boardCols);
    // Landing on a blocked cell drops the selection so settleCursor does not swap into it.
    if (this.boardMask[this.cursorCol2][this.cursorCol] == 1) {
      this.animating = false;
    }
    settleCursor();
  }
  
  private void moveDown()
  {
    if ((this.cursorCol == this.boardCols - 1) || (this.boardMask[this.cursorCol2][this.cursorCol] == 1))
    {
      if (currentStatus == 2)
      {
        System.out.println("\u4e0b\u79fb\u51fa\u6846\u5904\u7406");
        this.clearingStarted = false;
        endGuide();
        MainCanvas.resumeGame();
        return;
      }
      this.animating = false;
      this.controller.setAnimationIndex(1);
    }
    if (this.animating2)
    {
      this.animating = false;
      this.controller.setAnimationIndex(1);
    }
    this.cursorCol = ((this.cursorCol + 1) % this.boardCols);
    if (this.boardMask[this.cursorCol2][this.cursorCol] == 1) {
      this.animating = false;
    }
    settleCursor();
  }
  
  private void moveLeft()
  {
    if ((this.cursorCol2 == 0) || (this.boardMask[this.cursorCol2][this.cursorCol] == 1))
    {
      if (currentStatus == 2)
      {
        System.out.println("\u5de6\u79fb\u51fa\u6846\u5904\u7406");
        this.clearingStarted = false;
        endGuide();
        MainCanvas.resumeGame();
        return;
      }
      this.animating = false;
      this.controller.setAnimationIndex(1);
    }
    if (this.animating2)
    {
      this.animating = false;
      this.controller.setAnimationIndex(1);
    }
    this.cursorCol2 = ((this.cursorCol2 - 1 + this.boardRows) % this.boardRows);
    if (this.boardMask[this.cursorCol2][this.cursorCol] == 1) {
      this.animating = false;
    }
    settleCursor();
  }
  
  private void moveRight()
  {
    if ((this.cursorCol2 == this.boardRows - 1) || (this.boardMask[this.cursorCol2][this.cursorCol] == 1))
    {
      if (currentStatus == 2)
      {
        System.out.println("\u53f3\u79fb\u51fa\u6846\u5904\u7406");
        this.clearingStarted = false;
        endGuide();
        MainCanvas.resumeGame();
        return;
      }
      this.animating = false;
      this.controller.setAnimationIndex(1);
    }
    if (this.animating2)
    {
      this.animating = false;
      this.controller.setAnimationIndex(1);
    }
    this.cursorCol2 = ((this.cursorCol2 + 1) % this.boardRows);
    if (this.boardMask[this.cursorCol2][this.cursorCol] == 1) {
      this.animating = false;
    }
    settleCursor();
  }
  
  public final void update()
  {
    // Vibration is recomputed every frame. It is off when difficulty2 is 0, when smsMode is 0 with
    // difficulty2 at 1 or 3, or when smsMode is 1 with difficulty2 at 5.
    if ((difficulty2 == 0) || ((ConfigLoader.smsMode == 0) && ((difficulty2 == 1) || (difficulty2 == 3))) || ((ConfigLoader.smsMode == 1) && (difficulty2 == 5)))
    {
      ConfigLoader.vibrateEnabled = false;
    }
    else
    {
      ConfigLoader.vibrateEnabled = true;
    }
    try
    {
      if (MainCanvas.world.running) {
        return;
      }
      // An open overlay takes every frame until it stops running. Then it is dropped and the
      // pending choice is resumed.
      if (this.overlay != null)
      {
        this.overlay.update();
        if (!this.overlay.running)
        {
          this.overlay = null;
          System.gc();
          System.out.println("curStatus " + currentStatus);
          System.out.println("preStatus " + this.savedState);
          switch (currentStatus)
          {
          case 3: 
            // Returning to a menu (status 3) reloads the shared background, which menu actions set
            // to null.
            if ((this.menuState != 0) && (backgroundImage2 == null)) {
              backgroundImage2 = GameUtils.loadImage("common/commonBack1");
            }
            break;
          }
          if (this.saveRequested)
          {
            // Upgrades difficulty2 before saving: 0 becomes 3 and 1 becomes 4 with smsMode 0, and
            // 0 becomes 5 with smsMode 1. The checks run in order, so a value changed by one does
            // not match the next.
            if ((ConfigLoader.smsMode == 0) && (difficulty2 == 0)) {
              difficulty2 = 3;
            }
            if ((ConfigLoader.smsMode == 0) && (difficulty2 == 1)) {
              difficulty2 = 4;
            }
            if ((ConfigLoader.smsMode == 1) && (difficulty2 == 0)) {
              difficulty2 = 5;
            }
            System.out.println("the Gate is unSure but the act of save is doing.........");
            saveDifficulty();
            this.saveRequested = false;
            // With difficulty2 at 4 and musicOn, the dialog reopens and saveRequested stays set,
            // so this block runs again on the next close.
            if ((difficulty2 == 4) && this.musicOn)
            {
              this.overlay = new SaveData((byte)2, null);
              this.saveRequested = true;
            }
            else if ((difficulty2 == 2) || (difficulty2 == 1)) {
              if (this.gameMenuSelected == 0)
              {
                if (this.colorMode > difficulty)
                {
                  this.menuState = 2;
                  loadResources();
                  currentStatus = 3;
                }
                else if (!this.actionTriggered)
                {
                  this.busy = true;
                  backgroundImage2 = null;
                  releaseResources();
                  currentStatus = 1;
                  loadResources2();
                  boardFrameVisible = true;
                  System.currentTimeMillis();
                  setGameMode((byte)0);
                  this.busy = false;
                }
              }
              else if (this.gameMenuSelected == 1)
              {
                if (difficulty > 5)
                {
                  if (cfValues[7] == 0)
                  {
                    this.actionTriggered = true;
                    loadResources2();
                    showTutorial((byte)13);
                  }
                }
                if (!this.actionTriggered) {
                  if (difficulty > 5)
                  {
                    this.busy = true;
                    backgroundImage2 = null;
                    loadResources2();
                    setGameMode((byte)1);
                    this.busy = false;
                  }
                  else
                  {
                    this.effectIndex = 0;
                    this.effectRunning = true;
                  }
                }
              }
            }
            else if ((difficulty2 == 3) || (difficulty2 == 4) || (difficulty2 == 5))
            {
              if (gameMenuSelected == 0)
              {
                this.menuState = 2;
                loadResources();
                currentStatus = 3;
              }
              else if (gameMenuSelected == 1)
              {
                this.menuState = 1;
                loadResources();
                currentStatus = 3;
              }
            }
          }
        }
        return;
      }
      // A running hint animation pauses the board entirely.
      if ((this.animator != null) && ((this.animator.running) || (this.animator.active)))
      {
        this.animator.update();
        return;
      }
      switch (currentStatus)
      {
      case 1: 
      case 2: 
        // Sprites and the board advance only when not paused and with neither doubleActive nor
        // challengeMode set.
        if ((!paused) && (!this.doubleActive) && (!this.challengeMode))
        {
          this.controller.advance();
          this.bombPropAni.advance();
          this.coinSprite.advance();
          this.frozenPropAni.advance();
          this.boardView.advance();
          this.firePropAni.advance();
          this.crystalSprite.advance();
          this.infoView.advance();
          
          updateBoard();
          // The board frame stays visible until every effect has finished.
          if ((boardFrameVisible) && (this.effects.size() == 0)) {
            boardFrameVisible = false;
          }
          // In status 2, the frame stops after the board update. Script events, timer mode, the
          // bonus and updateGameMode are all skipped.
          if (currentStatus == 2) {
            return;
          }
          // Script events apply only to levels above 8, and not while animating2 is set.
          if ((!this.animating2) && (this.colorMode > 8)) {
            applyScriptEvents();
          }
          if (this.gameMode == 1) {
            updateTimerMode();
          }
          // Big-win mode lasts 150 frames. At the end it clears the bonus count and multiplier,
          // sets bonusLevel to 1 and restores bottomBarHeight to 80.
          if (this.bigWinMode)
          {
            this.bonusTimer += 1;
            if (this.bonusTimer > 150)
            {
              this.bonusCount = 0;
              this.bonusTimer = 0;
              this.bonusMultiplier = 0;
              this.bonusLevel = 1;
              System.out.println("\u5904\u7406\u5927\u8d62\u5bb6\u7ed3\u675f\u540e\u7684\u52a0\u500d\u6b21\u6570\u81f30 \u52a0\u500d\u6570\u81f31");
              this.bigWinMode = false;
              GameUtils.bottomBarHeight = 80;
            }
            if (this.bonusTimer != 0) {
              // The remaining seconds are estimated as 10 - bonusTimer / 10, so a timer of 30 logs
              // 7.
              System.out.println("\u5927\u8d62\u5bb6\u5269\u4f59\u65f6\u95f4 " + (10 - this.bonusTimer / 10) + "\u79d2\uff01");
            }
          }
          else if (this.frameStep++ % 9 == 0)
          {
            this.frameStep = 0;
            this.bonusCount -= 1;
          }
          // Clamps at 0, so the count never goes negative.
          if (this.bonusCount < 0) {
            this.bonusCount = 0;
          }
        }
        // updateGameMode runs whenever the game is not paused, even while doubleActive or
        // challengeMode freezes the sprites.
        if (!paused)
        {
          updateGameMode();
          return;
        }
        break;
      }
      return;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Runs whenever elapsedTime is a multiple of 60, including 0. It picks timerCount from
   * nextRandom() % 5 + 1, which is 1 to 5 when nextRandom is non-negative. timerSlice is then 60 /
   * count: 1 gives 60, capped to 30; 2 gives 30, 3 gives 20, 4 gives 15 and 5 gives 12.
   */
  private void updateTimerMode()
  {
    if (this.elapsedTime % 60L == 0L)
    {
      this.timerCount = ((byte)(GameUtils.nextRandom() % 5 + 1));
      this.timerSlice = ((byte)(60 / this.timerCount));
      if (this.timerSlice == 60) {
        this.timerSlice = 30;
      }
      System.out.println("\u8ba1\u65f6\u6a21\u5f0f\u5f53\u524d\u7684\u6b21\u6570\u4e3a\uff1a " + this.timerCount);
      System.out.println("\u8ba1\u65f6\u6a21\u5f0f\u5f53\u524d\u7684\u65f6\u6bb5\u4e3a\uff1a  " + this.timerSlice);
    }
  }
}

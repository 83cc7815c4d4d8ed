package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameBoard extends BaseScreen {
   private String message = null;
   private boolean ready;
   private byte state;
   private static boolean levelStarted;
   private String[] levelNames = null;
   private final String[] buttonLabels = new String[]{"\u514d\u8d39\u4e0a\u4f20", "\u8fd4\u56de\u6e38\u620f", "\u8fdb\u5165QQ\u793e\u533a", "\u8fd4\u56de"};
   private BaseScreen mainScreen = null;
   private BaseScreen overlay = null;
   private final int[] softKeyCodes = new int[]{17, 222};
   private int lastKey;
   private Image backgroundImage = null;
   private Image backImage = null;
   public static long startTime;
   public static long frameTime2;
   private int clipHeight;
   private byte challengeLevel;
   private byte gameMode;
   private byte savedState;
   private int cursorCol;
   private int cursorCol2;
   private int anchorCol;
   private int anchorRow;
   public static byte currentStatus;
   /**
    * Grid size: 8 columns by 7 rows; the cursor indices wrap within these bounds.
    */
   private int boardCols = 8;
   private int boardRows = 7;
   private boolean hasMovesLeft;
   private boolean animating;
   private boolean needsSwapCheck;
   private boolean loading;
   private boolean animating2;
   private boolean doubleActive;
   private boolean challengeMode;
   public static boolean paused;
   private boolean dropping;
   private boolean canMove;
   private int[][] gemGrid;
   private int[][] blockedCells;
   private int[][] cellMarks;
   private int[][] cellTimer;
   private int[][] boardMask;
   public static byte difficulty2;
   public static byte difficulty3;
   private static byte difficulty;
   public static int currentLevel;
   public static int[] statCounters;
   public static int[] levelScores2;
   private static int[] tutorialFlags;
   private SpriteData cellSprites;
   private Image cellImage;
   private Vector animations;
   private Sprite controller;
   public static Sprite effectPlayer;
   private int itemsUsed;
   private AchieveHintPanel animator;
   private boolean animating3;
   private String[] labels;
   private PngTextRenderer drawer;
   private static boolean firstItemUsed;
   public static boolean cellLocked;
   private boolean pendingPlace;
   private byte placeType;
   private boolean placeBlocked;
   private byte animFrame2;
   private SpriteData cursorAniData;
   private Image cursorImage;
   private Sprite cursorHighlight;
   public static boolean boardLocked;
   private int selRow;
   private int selCol;
   private Sprite tileSprite;
   private final String[] dialogMessages;
   private byte selectState;
   private boolean bonusFlag;
   private byte frameCounter;
   private boolean actionTriggered;
   private boolean saveRequested;
   private String[] listItems;
   private byte step;
   private byte menuState;
   private byte colorMode;

   // Routes a key press to swap mode, item placement or normal play.
   private void handleKeyPress3(int slot, int key, int extra) {
      if (boardLocked) {
         this.onKeyChange(key);
      } else if (cellLocked) {
         int pressed = key;
         GameBoard board = this;
         System.currentTimeMillis();
         long previousTime = startTime;
         startTime = System.currentTimeMillis();
         // While pendingPlace is set, the next key press commits the placement at the cursor cell,
         // whichever key it is.
         if (cellLocked && board.pendingPlace) {
            // A placement only lands on a cell whose timer is 0. Type 0 sets it to 5 and type 1 to
            // 4; any other type leaves it 0 but still adds a Tile.
            switch (board.cellTimer[board.cursorCol2][board.cursorCol]) {
               case 0:
                  switch (board.placeType) {
                     case 0:
                        board.cellTimer[board.cursorCol2][board.cursorCol] = 5;
                        break;
                     case 1:
                        board.cellTimer[board.cursorCol2][board.cursorCol] = 4;
                  }

                  board.animations.addElement(new Tile(board, board.cellImage, board.cellSprites, board.cursorCol2, board.cursorCol));
                  // Placement mode ends only on success. On an occupied cell it stays active and
                  // placeBlocked shows the blinking notice.
                  cellLocked = false;
                  break;
               default:
                  // the chosen cell is already occupied
                  board.placeBlocked = true;
            }

            // Cleared either way, so the next placement needs a new confirm key (see the
            // pendingPlace assignment below).
            board.pendingPlace = false;
         } else if (!GameUtils.testBit(pressed, 9) && !GameUtils.testBit(pressed, 0)) {
            if (!GameUtils.testBit(pressed, 1) && !GameUtils.testBit(pressed, 15)) {
               if (!GameUtils.testBit(pressed, 2) && !GameUtils.testBit(pressed, 11)) {
                  if (!GameUtils.testBit(pressed, 3) && !GameUtils.testBit(pressed, 13)) {
                     // Confirm is bit 4 or 12, plus the soft key whose bit (5 or 6) depends on
                     // Settings.debugMode. The two soft key bits swap roles in debug mode, here
                     // and in the checks below.
                     if (GameUtils.testBit(pressed, 4) || GameUtils.testBit(pressed, 12) || !Settings.debugMode && GameUtils.testBit(pressed, 5) || Settings.debugMode && GameUtils.testBit(pressed, 6)) {
                        board.pendingPlace = true;
                        board.anchorCol = board.cursorCol;
                        board.anchorRow = board.cursorCol2;
                     }
                  } else {
                     // Wraps within 0..boardRows-1; the first grid index runs over rows, the
                     // second over columns.
                     board.cursorCol2 = (++board.cursorCol2) % board.boardRows;
                  }
               } else {
                  // Adding boardRows before % keeps the result non-negative: 0 with 7 rows gives
                  // (-1 + 7) % 7 = 6.
                  board.cursorCol2 = (--board.cursorCol2 + board.boardRows) % board.boardRows;
               }
            } else {
               board.cursorCol = (++board.cursorCol) % board.boardCols;
            }
         } else {
            // Same wrap for columns: 0 with 8 columns gives 7.
            board.cursorCol = (--board.cursorCol + board.boardCols) % board.boardCols;
         }
      } else {
         // While challengeMode or doubleActive is set, every key except bit 6 acts as
         // GameUtils.keyFire.
         if (key != 0 && !GameUtils.testBit(key, 6) && (this.challengeMode || this.doubleActive)) {
            key = GameUtils.keyFire;
         }

         if (!GameUtils.testBit(key, 4) && !GameUtils.testBit(key, 12)) {
            if (!Settings.debugMode && GameUtils.testBit(key, 6) || Settings.debugMode && GameUtils.testBit(key, 5)) {
               if (!this.challengeMode && (!this.doubleActive || this.animating3)) {
                  if (!Settings.vibrateEnabled) {
                     return;
                  }

                  if (this.animating2) {
                     return;
                  }

                  this.canMove = false;
                  paused = true;
                  // The status before the menu is kept in savedState so it can be restored, and
                  // canMove and paused stop play while the menu is open.
                  this.savedState = currentStatus;
                  currentStatus = 3;
                  this.menuState = 4;
                  this.loadResources();
               } else {
                  // End-of-level actions wait until clipHeight reaches 250; earlier presses are
                  // ignored.
                  if (this.animating3 || this.clipHeight < 250) {
                     return;
                  }

                  switch (this.gameMode) {
                     case 0:
                        ++this.colorMode;
                        // colorMode is capped at 32. difficulty keeps the highest value reached
                        // and is saved only when it grows.
                        if (this.colorMode > 32) {
                           this.colorMode = 32;
                        }

                        if (difficulty < this.colorMode) {
                           difficulty = this.colorMode;
                           this.saveLevel();
                        }

                        this.canMove = false;
                        paused = true;
                        this.savedState = currentStatus;
                        currentStatus = 3;
                        this.menuState = 2;
                        this.loadResources();
                        break;
                     case 1:
                     case 2:
                        if (this.challengeMode && this.gameMode == 2) {
                           ++this.challengeLevel;
                        }

                        this.canMove = false;
                        paused = true;
                        this.savedState = currentStatus;
                        currentStatus = 3;
                        this.menuState = 1;
                        this.loadResources();
                  }
               }

               startTime = System.currentTimeMillis();
            } else if (!Settings.debugMode && GameUtils.testBit(key, 5) || Settings.debugMode && GameUtils.testBit(key, 6)) {
               if (this.animating2) {
                  return;
               }

               this.canMove = false;
               paused = true;
               this.savedState = currentStatus;
               this.backImage = null;
               currentStatus = 3;
               this.menuState = 3;
               this.loadResources();
               startTime = System.currentTimeMillis();
            } else {
               // Cursor moves and items are refused while a swap check, loading or an end-of-level
               // state is pending.
               if (this.needsSwapCheck || this.loading || this.challengeMode || this.doubleActive) {
                  return;
               }

               if (!GameUtils.testBit(key, 9) && !GameUtils.testBit(key, 0)) {
                  if (!GameUtils.testBit(key, 1) && !GameUtils.testBit(key, 15)) {
                     if (!GameUtils.testBit(key, 2) && !GameUtils.testBit(key, 11)) {
                        if (!GameUtils.testBit(key, 3) && !GameUtils.testBit(key, 13)) {
                           if (GameUtils.testBit(key, 17)) {
                              if (this.animating2) {
                                 return;
                              }

                              this.canMove = false;
                              // Item 0 works only once (firstItemUsed) and only with stock left.
                              // Each item count in levelScores2 is decremented and saved before
                              // its effect starts.
                              if (!firstItemUsed && levelScores2[0] > 0) {
                                 ++this.itemsUsed;
                                 --levelScores2[0];
                                 saveLifeCounts();
                                 this.animator.setPhase(1);
                                 System.currentTimeMillis();
                                 firstItemUsed = true;
                                 ((Canvas)MainCanvas.instance).repaint();
                                 this.refreshBoard();
                              }
                           } else if (GameUtils.testBit(key, 18)) {
                              if (this.animating2) {
                                 return;
                              }

                              // Item 1 is refused while canMove is true.
                              if (this.canMove) {
                                 return;
                              }

                              if (levelScores2[1] > 0) {
                                 ++this.itemsUsed;
                                 --levelScores2[1];
                                 saveLifeCounts();
                                 // statCounters[6] counts uses of the swap item.
                                 statCounters[6]++;
                                 this.showUnlockedRanks();
                                 this.beginSwapMode();
                                 this.hasMovesLeft = true;
                                 startTime = System.currentTimeMillis();
                              }
                           } else if (GameUtils.testBit(key, 8)) {
                              if (this.animating2) {
                                 return;
                              }

                              if (levelScores2[2] > 0) {
                                 --levelScores2[2];
                                 saveLifeCounts();
                                 // Item 2 places type 1 (timer 4) and item 3 places type 0 (timer
                                 // 5).
                                 this.beginPlaceItem((byte)1);
                                 startTime = System.currentTimeMillis();
                              }
                           } else if (GameUtils.testBit(key, 10) && !this.animating2 && levelScores2[3] > 0) {
                              --levelScores2[3];
                              saveLifeCounts();
                              this.beginPlaceItem((byte)0);
                              startTime = System.currentTimeMillis();
                           }
                        } else {
                           this.canMove = false;
                           this.moveRight();
                        }
                     } else {
                        this.canMove = false;
                        this.moveLeft();
                     }
                  } else {
                     this.canMove = false;
                     this.moveDown();
                  }
               } else {
                  this.canMove = false;
                  this.moveUp();
               }
            }
         } else {
            if (!this.challengeMode && !this.doubleActive) {
               this.canMove = false;
               if (this.animating2 || this.needsSwapCheck || this.loading) {
                  return;
               }

               // Fire toggles the selection, and the anchor records the cell where it was pressed.
               this.animating = !this.animating;
               if (this.animating) {
                  this.controller.setAnimationIndex(0);
               } else {
                  this.controller.setAnimationIndex(1);
               }

               this.anchorCol = this.cursorCol;
               this.anchorRow = this.cursorCol2;
               return;
            }

            if (this.animating3 || this.clipHeight < 250) {
               return;
            }

            switch (this.gameMode) {
               case 0:
                  // At colorMode 6, difficulty2 values 0 and 1 are raised to 3, 4 or 5 depending
                  // on smsMode. The checks run in this order, so 0 becomes 3 and is not looked at
                  // again.
                  if (this.colorMode == 6) {
                     if (Settings.smsMode == 0 && difficulty2 == 0) {
                        difficulty2 = 3;
                     }

                     if (Settings.smsMode == 0 && difficulty2 == 1) {
                        difficulty2 = 4;
                     }

                     if (Settings.smsMode == 1 && difficulty2 == 0) {
                        difficulty2 = 5;
                     }

                     saveDifficulty();
                  }

                  System.out.println("\u7ecf\u5178\u6a21\u5f0f\u672c\u5173\u7ed3\u675f\uff0c\u8fdb\u5165\u4e0b\u4e00\u5173\u5361");
                  // At colorMode 32, the cap, menu 2 opens instead of the next level.
                  if (this.colorMode == 32) {
                     this.menuState = 2;
                     this.loadResources();
                     currentStatus = 3;
                     return;
                  }

                  if (this.challengeMode) {
                     ++this.colorMode;
                     if (this.colorMode > 32) {
                        this.colorMode = 32;
                     }

                     if (difficulty < this.colorMode) {
                        difficulty = this.colorMode;
                        this.saveLevel();
                     }
                  }

                  // some levels first show a tutorial that has not been seen yet
                  this.actionTriggered = false;
                  switch (this.colorMode) {
                     case 2:
                        if (tutorialFlags[1] == 0) {
                           this.actionTriggered = true;
                           this.loadResources2();
                           this.showTutorial((byte)3);
                        }
                        break;
                     case 3:
                        if (tutorialFlags[2] == 0) {
                           this.actionTriggered = true;
                           this.loadResources2();
                           this.showTutorial((byte)6);
                        }
                        break;
                     case 9:
                        if (tutorialFlags[3] == 0) {
                           this.actionTriggered = true;
                           this.loadResources2();
                           this.showTutorial((byte)10);
                        }
                        break;
                     case 10:
                        if (tutorialFlags[4] == 0) {
                           this.actionTriggered = true;
                           this.loadResources2();
                           this.showTutorial((byte)11);
                        }
                        break;
                     case 13:
                        if (tutorialFlags[5] == 0) {
                           this.actionTriggered = true;
                           this.loadResources2();
                           this.showTutorial((byte)12);
                        }
                        break;
                     case 16:
                        if (tutorialFlags[6] == 0) {
                           this.actionTriggered = true;
                           this.loadResources2();
                           this.showTutorial((byte)8);
                        }
                  }

                  // When a tutorial is shown the method returns here, so the reset below does not
                  // run yet.
                  if (this.actionTriggered) {
                     return;
                  }
                  break;
               case 1:
                  System.out.println("\u8ba1\u65f6\u6a21\u5f0f\u672c\u5173\u7ed3\u675f");
                  this.updateTimerMode();
                  break;
               case 2:
                  System.out.println("\u6311\u6218\u6a21\u5f0f\u672c\u5173\u7ed3\u675f ");
                  if (this.challengeMode) {
                     ++this.challengeLevel;
                  }

                  this.setLevelParams();
                  this.clipHeight = 0;
                  this.dropping = true;
                  this.challengeMode = false;
                  this.doubleActive = false;
                  this.resetLevel();
            }

            this.clipHeight = 0;
            this.dropping = true;
            this.challengeMode = false;
            this.doubleActive = false;
            this.resetLevel();
            // The SaveData dialog opens only in gameMode 0, for the difficulty2 states listed
            // here.
            if (this.gameMode == 0 && (this.colorMode == 6 && (Settings.smsMode == 1 && difficulty2 < SaveData.levels[0] || Settings.smsMode == 0 && difficulty2 == 0) || difficulty2 == 3 || difficulty2 == 4 || difficulty2 == 5)) {
               this.overlay = new SaveData((byte)2, null);
               this.saveRequested = true;
               return;
            }
         }

      }
   }

   // Enters item placement mode; the type selects which item is put on the chosen cell.
   private void beginPlaceItem(byte type) {
      this.placeBlocked = false;
      this.placeType = type;
      // cellLocked routes the following key presses to the placement branch of handleKeyPress3.
      cellLocked = true;
      this.pendingPlace = true;
      // The shared hint resources are loaded on first use, before tileSprite is built from them.
      if (AchieveHintPanel.hintSprite == null) {
         AchieveHintPanel.loadResources();
      }

      if (this.tileSprite == null) {
         this.tileSprite = new Sprite(AchieveHintPanel.hintImage, AchieveHintPanel.hintSprite);
      }

      this.tileSprite.setAnimationIndex(2);
      this.tileSprite.setVisible(true);
      this.tileSprite.advance();
   }

   // Draws the prompts and the selection cursor of the swap and placement modes.
   private void paintOverlay(Graphics g) {
      if (boardLocked) {
         this.advanceFrame();
         if (this.selectState == 0) {
            // (90 + screenWidth) >> 1, because + binds tighter than >>: the centre of the area
            // right of the 90-pixel board offset. With screenWidth 240 that gives x = 165.
            this.tileSprite.paint(g, 90 + screenWidth >> 1, screenHeight >> 1);
            this.tileSprite.advance();
            this.drawer.drawText(g, this.dialogMessages[this.selectState], 16777215, 90 + screenWidth >> 1, screenHeight >> 1, 3);
            ++this.animFrame2;
            // The first prompt stays steady for 9 frames (animFrame2 1 to 9), then switches to the
            // blinking prompt of state 1.
            if (this.animFrame2 > 8) {
               this.selectState = 1;
            }
         } else if (this.frameCounter >= 5) {
            this.tileSprite.paint(g, 90 + screenWidth >> 1, screenHeight >> 1);
            this.tileSprite.advance();
            this.drawer.drawText(g, this.dialogMessages[this.selectState], 16777215, 90 + screenWidth >> 1, screenHeight >> 1, 3);
         }

         if (this.bonusFlag) {
            // The highlight steps 30 pixels per cell from x = 90; selCol 2 gives x = 150, selRow 3
            // gives y = 90.
            this.cursorHighlight.paintCells(g, 90 + this.selCol * 30, 0 + this.selRow * 30);
            this.cursorHighlight.advance();
         }
      } else if (cellLocked && this.placeBlocked) {
         this.advanceFrame();
         if (this.frameCounter >= 5) {
            this.tileSprite.paint(g, 90 + screenWidth >> 1, screenHeight >> 1);
            this.tileSprite.advance();
            this.drawer.drawText(g, "\u5df2\u9644\u52a0\u9053\u5177", 16777215, 90 + screenWidth >> 1, screenHeight >> 1, 3);
         }
      }

   }

   // Key handling while two cells are chosen for a swap.
   private void onKeyChange(int key) {
      System.currentTimeMillis();
      long previousTime = startTime;
      startTime = System.currentTimeMillis();
      System.out.println("keyChange");
      // Any key that is not confirm or the active soft key only moves the cursor, wrapping like
      // the placement cursor.
      if (!GameUtils.testBit(key, 4) && !GameUtils.testBit(key, 12) && (Settings.debugMode || !GameUtils.testBit(key, 5)) && (!Settings.debugMode || !GameUtils.testBit(key, 6))) {
         if (GameUtils.testBit(key, 9) || GameUtils.testBit(key, 0)) {
            this.cursorCol = (--this.cursorCol + this.boardCols) % this.boardCols;
         } else if (GameUtils.testBit(key, 1) || GameUtils.testBit(key, 15)) {
            this.cursorCol = (++this.cursorCol) % this.boardCols;
         } else if (GameUtils.testBit(key, 2) || GameUtils.testBit(key, 11)) {
            this.cursorCol2 = (--this.cursorCol2 + this.boardRows) % this.boardRows;
         } else if (GameUtils.testBit(key, 3) || GameUtils.testBit(key, 13)) {
            this.cursorCol2 = (++this.cursorCol2) % this.boardRows;
         }
      } else {
         this.animating = !this.animating;
         // pressing fire on the already selected cell clears the selection
         if (this.bonusFlag && this.selCol == this.cursorCol2 && this.selRow == this.cursorCol) {
            this.bonusFlag = false;
            this.bonusFlag = false;
            this.cursorHighlight.setAnimationIndex(1);
            this.selectState = 1;
         }

         if (!this.bonusFlag) {
            if (this.animating) {
               this.bonusFlag = this.animating;
               this.selCol = this.cursorCol2;
               this.selRow = this.cursorCol;
               this.cursorHighlight.setAnimationIndex(0);
               this.selectState = 2;
               return;
            }
         } else {
            // A swap exchanges all five per-cell arrays so a cell's contents move as one. Any new
            // per-cell array has to be swapped here as well.
            int gem = this.gemGrid[this.selCol][this.selRow];
            int timer = this.cellTimer[this.selCol][this.selRow];
            int mark = this.cellMarks[this.selCol][this.selRow];
            int mask = this.boardMask[this.selCol][this.selRow];
            int blocked = this.blockedCells[this.selCol][this.selRow];
            this.gemGrid[this.selCol][this.selRow] = this.gemGrid[this.cursorCol2][this.cursorCol];
            this.cellTimer[this.selCol][this.selRow] = this.cellTimer[this.cursorCol2][this.cursorCol];
            this.cellMarks[this.selCol][this.selRow] = this.cellMarks[this.cursorCol2][this.cursorCol];
            this.boardMask[this.selCol][this.selRow] = this.boardMask[this.cursorCol2][this.cursorCol];
            this.blockedCells[this.selCol][this.selRow] = this.blockedCells[this.cursorCol2][this.cursorCol];
            this.gemGrid[this.cursorCol2][this.cursorCol] = gem;
            this.cellTimer[this.cursorCol2][this.cursorCol] = timer;
            this.cellMarks[this.cursorCol2][this.cursorCol] = mark;
            this.boardMask[this.cursorCol2][this.cursorCol] = mask;
            this.blockedCells[this.cursorCol2][this.cursorCol] = blocked;
            // One completed swap ends swap mode, and animating2 lets the board resolve the new
            // layout.
            boardLocked = false;
            this.animating2 = true;
            // During tutorial step 8 a swap advances to the next text, wrapped to 180 pixels.
            if (currentStatus == 2 && this.step == 8) {
               ++this.step;
               this.listItems = GameUtils.wrapText(this.labels[this.step], 180);
               return;
            }
         }
      }

   }

   private void advanceFrame() {
      ++this.frameCounter;
      if (this.frameCounter > 10) {
         this.frameCounter = 0;
      }

   }

   // Enters the mode in which any two cells can be swapped.
   private void beginSwapMode() {
      // The blink counters are reset so the first prompt starts fresh each time the mode is
      // entered.
      this.animFrame2 = 0;
      this.frameCounter = 0;
      if (this.cursorHighlight == null) {
         this.cursorHighlight = new Sprite(this.cursorImage, this.cursorAniData);
         this.cursorHighlight.setAnimationIndex(0);
         this.cursorHighlight.setVisible(true);
         this.cursorHighlight.advance();
      }

      this.animating = false;
      this.bonusFlag = false;
      this.selectState = 0;
      if (AchieveHintPanel.hintSprite == null) {
         AchieveHintPanel.loadResources();
      }

      if (this.tileSprite == null) {
         this.tileSprite = new Sprite(AchieveHintPanel.hintImage, AchieveHintPanel.hintSprite);
      }

      this.tileSprite.setAnimationIndex(2);
      this.tileSprite.setVisible(true);
      this.tileSprite.advance();
      // boardLocked is set last because paintOverlay paints tileSprite and cursorHighlight as soon
      // as it is true, so both sprites must already exist.
      boardLocked = true;
   }

}

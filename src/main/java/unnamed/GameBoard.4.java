package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game screen that draws the board's score panel and, once per game, decides the round is over for
 * the current mode, records stats and best scores, then runs the closing animation.
 */
public final class GameBoard extends BaseScreen {
   private String message = null;
   private boolean ready;
   private final int[] POS_LAYOUT = new int[]{16644007, 10577182, 16754688, 16644007, 3, 3, 2, 15, 3, 8, 2, 4, 150, 30, 10, 50, 4, 306, 125, 60, 30};
   private final String[] RANK_COLUMN_TITLES = new String[]{"积分榜单", "排名", "玩家姓名", "积分"};
   private final int[] SOFTKEY_LAYOUT = new int[]{17, 222};
   private Image backgroundImage = null;
   private Image footerBarFont = null;
   private Image frameImage = null;
   private Image footerImage = null;
   private Image backImage = null;
   private Image numPropImage = null;
   private Image clearNumberFont = null;
   private Image smallNumberImage = null;
   private Image footerTextFont = null;
   private Image targetNumberFont = null;
   private Image listBarImage = null;
   private Image barEndImage = null;
   private Image barTailImage = null;
   private Image rankIconA = null;
   private Image rankIconB = null;
   private Image crossImage = null;
   private Image rankIconD = null;
   private long challengeTarget;
   private int displayMinutes;
   private int bonusCount2;
   public static long savedTime;
   private int clipHeight;
   private byte challengeLevel;
   private byte gameMode;
   private int lastAddedClear;
   private byte savedState;
   private long elapsedTime;
   private int bonusCount;
   public static byte currentStatus;
   private final int[][] ANE_TARGET_BG_POS;
   private final int[] lineYPositions;
   private final int[] normalTargets;
   private byte numberColor;
   private byte smallNumberColor;
   private byte clearNumberColor;
   private byte numberShadow;
   private byte smallNumberShadow;
   private byte clearNumberShadow;
   private byte barDigitWidth;
   private byte footerTextColor;
   private byte barDigitHeight;
   private byte footerTextShadow;
   private boolean hasMovesLeft;
   private boolean animating;
   private boolean needsRefill;
   private boolean needsSwapCheck;
   private boolean loading;
   private boolean animating2;
   private boolean bigWinMode;
   private boolean doubleActive;
   private boolean challengeMode;
   private boolean comboReady;
   private byte timingUnlocked;
   private byte challengeUnlocked;
   private static int[] timingScores;
   private static int[] challengeScores;
   public static int currentLevel;
   public static int[] statCounters;
   public static int[] levelScores2;
   private Vector animations;
   private Sprite barEndAni;
   public static Sprite effectPlayer;
   private int clearTierCount;
   private int clearRunTotal;
   private int currentScore;
   private AchieveHintPanel animator;
   private boolean boardReady;
   private int lastScore;
   private int animFrame0;
   private int animFrame1;
   private int actionResult;
   private int animFrame3;
   private int animFrame4;
   private int bannerX;
   private boolean animating3;
   private byte levelType;
   private Image backButton;
   private byte colorMode;

   /**
    * Called each frame. Every branch is guarded by challengeMode or doubleActive still being
    * false, and sets one of them, so the end-of-round work runs only once per game. gameMode 0
    * ends on reaching the level target or on time out, 1 only on time out, and 2 on reaching
    * challengeTarget or on time out.
    */
   private void updateGameMode() {
      switch(this.gameMode) {
      case 0:
         if (this.challengeMode && this.timingUnlocked == 0 && this.colorMode >= 5) {
            this.timingUnlocked = 1;
            this.animator.show("计时模式已开启");
            System.out.println("计时模式已开启");
         } else if (this.challengeMode && this.challengeUnlocked == 0 && this.colorMode >= 21) {
            this.challengeUnlocked = 1;
            this.animator.show("挑战模式已开启");
            System.out.println("挑战模式已开启");
         }

         // normalTargets is indexed by colorMode - 1, so colorMode must be between 1 and its
         // length. A value of 0 throws.
         if (!this.challengeMode && this.currentScore >= this.normalTargets[this.colorMode - 1]) {
            if (this.gameMode == 0) {
               if (this.hasMovesLeft) {
                  statCounters[9] = 0;
                  this.saveScoreValues();
               } else {
                  ++statCounters[9];
               }
            }

            if (this.gameMode == 0 && this.colorMode == 15 && statCounters[0] == 0) {
               statCounters[0] = 7;
               System.out.println("成就 刷新");
               this.showUnlockedRanks();
            }

            this.comboReady = false;
            GameUtils.bottomBarHeight = 80;
            // Runs dropAndRefill until it returns false, so every pending cascade settles within
            // this frame before the board is frozen below.
            if (this.animating2) {
               while (this.animating2) {
                  this.animating2 = this.dropAndRefill();
               }
            }

            this.challengeMode = true;
            this.animating3 = true;
            this.clipHeight = 0;
            if (this.colorMode == 32 && statCounters[11] == 0) {
               statCounters[11] = 1;
            }

            System.out.println("*******************************************GAME_MODE_NORMAL");
            this.showUnlockedRanks();
         } else if (this.elapsedTime == 0L && !this.doubleActive) {
            if (this.hasMovesLeft) {
               statCounters[9] = 0;
            } else {
               ++statCounters[9];
            }

            this.comboReady = false;
            GameUtils.bottomBarHeight = 80;
            if (this.animating2) {
               while (this.animating2) {
                  this.animating2 = this.dropAndRefill();
               }
            }

            this.doubleActive = true;
            this.animating3 = true;
            this.clipHeight = 0;
            System.out.println("*******************************************GAME_MODE_NORMAL else");
            this.showUnlockedRanks();
         }

         if (this.boardReady) {
            this.saveScoreValues();
         }
         break;
      case 1:
         // Timing mode has no target. The round ends only when elapsedTime reaches zero, and the
         // score is stored in statCounters[12] before the table update.
         if (!this.challengeMode && this.elapsedTime == 0L) {
            if (this.hasMovesLeft) {
               statCounters[9] = 0;
            }

            if (!this.hasMovesLeft) {
               ++statCounters[9];
            }

            statCounters[12] = this.currentScore;
            System.out.println("*******************************************GAME_MODE_TIMING");
            this.showUnlockedRanks();
            this.comboReady = false;
            GameUtils.bottomBarHeight = 80;
            if (this.animating2) {
               while (this.animating2) {
                  this.animating2 = this.dropAndRefill();
               }
            }

            this.challengeMode = true;
            this.animating3 = true;
            this.clipHeight = 0;
            // Put the new score in the last slot, then move it up to its rank
            if (this.currentScore > timingScores[4]) {
               timingScores[4] = this.currentScore;

               for(int i = 0; i < timingScores.length; ++i) {
                  if (timingScores[4] > timingScores[i]) {
                     int temp = timingScores[4];

                     for(int j = timingScores.length - 1; j > i; --j) {
                        timingScores[j] = timingScores[j - 1];
                     }

                     timingScores[i] = temp;
                     break;
                  }
               }

               saveTimingScores();
            }

            for(byte i = 0; i < timingScores.length; ++i) {
               System.out.println("rmsTimingScore[" + i + "] " + timingScores[i]);
            }
         }

         if (this.boardReady) {
            this.saveScoreValues();
         }
         break;
      case 2:
         if (!this.challengeMode && this.currentScore >= this.challengeTarget) {
            if (this.hasMovesLeft) {
               statCounters[9] = 0;
            } else {
               ++statCounters[9];
            }

            // Challenge progress in statCounters[13] is only raised, to 1 after level 1 and to 20
            // after level 20, never lowered.
            if (this.challengeLevel == 1) {
               if (statCounters[13] <= 0) {
                  statCounters[13] = 1;
               }
            } else if (this.challengeLevel == 20 && statCounters[13] != 20) {
               statCounters[13] = 20;
            }

            System.out.println("*******************************************GAME_MODE_CHALLENGE");
            this.showUnlockedRanks();
            this.comboReady = false;
            GameUtils.bottomBarHeight = 80;
            if (this.animating2) {
               while (this.animating2) {
                  this.animating2 = this.dropAndRefill();
               }
            }

            this.challengeMode = true;
            this.animating3 = true;
            this.clipHeight = 0;
            this.lastScore = this.currentScore;
            if (this.lastScore > challengeScores[4]) {
               challengeScores[4] = this.lastScore;

               for(int i = 0; i < challengeScores.length; ++i) {
                  if (challengeScores[4] > challengeScores[i]) {
                     int temp = challengeScores[4];

                     for(int j = challengeScores.length - 1; j > i; --j) {
                        challengeScores[j] = challengeScores[j - 1];
                     }

                     challengeScores[i] = temp;
                     break;
                  }
               }

               saveChallengeScores();
            }

            for(byte i = 0; i < challengeScores.length; ++i) {
               System.out.println("rmsChallengeScore[" + i + "] " + challengeScores[i]);
            }
         } else if (this.elapsedTime == 0L && !this.doubleActive) {
            if (this.hasMovesLeft) {
               statCounters[9] = 0;
            } else {
               ++statCounters[9];
            }

            System.out.println("*******************************************GAME_MODE_CHALLENGE  else");
            this.showUnlockedRanks();
            this.comboReady = false;
            GameUtils.bottomBarHeight = 80;
            if (this.animating2) {
               while (this.animating2) {
                  this.animating2 = this.dropAndRefill();
               }
            }

            // Only the timed-out challenge branch drops queued animations before freeing memory.
            this.animations.removeAllElements();
            System.gc();
            this.doubleActive = true;
            this.animating3 = true;
            this.clipHeight = 0;
            this.lastScore = this.currentScore;
            if (this.lastScore > challengeScores[4]) {
               challengeScores[4] = this.lastScore;

               for(int i = 0; i < challengeScores.length; ++i) {
                  if (challengeScores[4] > challengeScores[i]) {
                     int temp = challengeScores[4];

                     for(int j = challengeScores.length - 1; j > i; --j) {
                        challengeScores[j] = challengeScores[j - 1];
                     }

                     challengeScores[i] = temp;
                     break;
                  }
               }

               saveChallengeScores();
            }

            // Unlike the target-reached branch, which keeps lastScore, a timed-out challenge
            // clears it after the table update.
            this.lastScore = 0;

            for(byte i = 0; i < challengeScores.length; ++i) {
               System.out.println("rmsChallengeScore[" + i + "] " + challengeScores[i]);
            }
         }

         if (this.boardReady) {
            this.saveScoreValues();
         }
         break;
      default:
         break;
      }

      // After the round ends, all board-activity flags are cleared every frame so no input or
      // cascade can resume. Nothing further happens while the hint panel is showing or animating3
      // is set.
      if (this.challengeMode || this.doubleActive) {
         this.animating = false;
         this.needsRefill = false;
         this.needsSwapCheck = false;
         this.loading = false;
         this.animating2 = false;
         if (this.animator.running) {
            return;
         }

         if (!this.animating3) {
            // clipHeight grows by 20 per frame: 0, 20, ... 240, 260. The next call clamps it to
            // 250 and continues, so the reveal takes 14 frames.
            if (this.clipHeight >= 250) {
               this.clipHeight = 250;
               // The switch to status 108 happens at most once, since ready is then set. It
               // happens only in timing mode and only for scores from 0 to 999998. savedState
               // keeps the status to return to.
               if (this.ready || this.gameMode != 1 || this.currentScore < 0 || this.currentScore >= 999999) {
                  this.ready = true;
                  System.out.println("isGotoUpload未置为false");
                  return;
               }

               System.out.println("");
               this.ready = true;
               this.savedState = currentStatus;
               currentStatus = 108;
               System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^\u5207\u6362至上传积分界面");
               return;
            }

            this.clipHeight += 20;
         }
      }

   }

   /**
    * Matches under three gems are ignored. Both the per-game run total and the tier count grow,
    * but while currentStatus is 2 the lifetime counter statCounters[8] and the achievement checks
    * are skipped.
    */
   private void addToClearNumber(int clearNumber) {
      System.out.println("当前加入的消除宝石数为： " + clearNumber);
      if (clearNumber < 3) {
         return;
      }

      this.clearRunTotal += clearNumber;
      this.clearTierCount += clearNumber;
      this.lastAddedClear = clearNumber;
      if (currentStatus == 2) {
         return;
      }

      int oldNum = statCounters[8];
      statCounters[8] += clearNumber;
      int needinfo = 0;
      // Each test compares the count before and after this addition against the thresholds in
      // achieveGoals 16 to 18, so a hint is raised only when a threshold is first crossed.
      if (oldNum < AchieveScreen.achieveGoals[16] && statCounters[8] >= AchieveScreen.achieveGoals[16]) {
         needinfo = 1;
      } else if (oldNum < AchieveScreen.achieveGoals[16] && statCounters[8] >= AchieveScreen.achieveGoals[17]) {
         needinfo = 1;
      } else if (oldNum < AchieveScreen.achieveGoals[17] && statCounters[8] >= AchieveScreen.achieveGoals[18]) {
         needinfo = 1;
      }

      if (this.clearTierCount >= 20) {
         // Bits 21 and 22 of currentLevel gate the 20 and 40 tier checks. While the matching bit
         // is clear, the tier count is copied to statCounters[10].
         if (this.clearTierCount >= 20 && (currentLevel >> 21 & 1) != 1) {
            statCounters[10] = this.clearTierCount;
            needinfo = 1;
         }

         if (this.clearTierCount >= 40 && (currentLevel >> 22 & 1) != 1) {
            statCounters[10] = this.clearTierCount;
            needinfo = 1;
         }
      }

      if (needinfo != 0) {
         System.out.println("*******************************************addToClearNumber");
         this.showUnlockedRanks();
      }

   }

   /**
    * Any exception from drawImage, such as a null image, is printed and swallowed so the rest of
    * the frame still draws. Anchor 0 is treated as TOP|LEFT.
    */
   private static void drawImageSafely(Graphics g, Image img, int x, int y) {
      try {
         g.drawImage(img, x, y, 0);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Returns the stored frame for the slot plus one, wrapping to minFrame once past maxFrame.
    * Example: slot 4 with range 0..4 goes 3 -> 4 -> 0. Slot 2 reads actionResult, and an unknown
    * slot starts from 0.
    */
   private int nextAnimFrame(int slot, int minFrame, int maxFrame, int step, boolean pingPong) {
      int frame = 0;
      switch(slot) {
      case 0:
         frame = animFrame0;
         break;
      case 1:
         frame = animFrame1;
         break;
      case 2:
         frame = actionResult;
         break;
      case 3:
         frame = animFrame3;
         break;
      case 4:
         frame = animFrame4;
         break;
      default:
         break;
      }

      ++frame;
      if (frame > maxFrame) {
         frame = minFrame;
      }

      return frame;
   }

   private void paintScreen(Graphics g) {
      drawImageSafely(g, this.frameImage, 0, 0);
      g.setClip(this.SOFTKEY_LAYOUT[0], 30, this.SOFTKEY_LAYOUT[1] - this.SOFTKEY_LAYOUT[0], 1);
      g.setClip(this.SOFTKEY_LAYOUT[0], 269, this.SOFTKEY_LAYOUT[1] - this.SOFTKEY_LAYOUT[0], 1);
      drawImageSafely(g, this.backgroundImage, this.bannerX, 269);
      g.setClip(0, 0, screenWidth, screenHeight);
      // While play continues, or during the closing animation, the footer and a bobbing icon are
      // drawn. Otherwise the back button is shown.
      if (!this.challengeMode && (!this.doubleActive || this.animating3)) {
         this.animFrame4 = this.nextAnimFrame(4, 0, 4, 1, true);
         drawImageSafely(g, this.footerImage, this.ANE_TARGET_BG_POS[6][0], this.ANE_TARGET_BG_POS[6][1]);
         drawImageSafely(g, this.backImage, this.ANE_TARGET_BG_POS[9][0], this.ANE_TARGET_BG_POS[9][1] + this.animFrame4);
      } else {
         g.setClip(0, 0, screenWidth, screenHeight);
         if (this.backButton == null) {
            // Loaded on first use and kept for later frames.
            this.backButton = GameUtils.loadImage("button/back");
         }

         if (ConfigLoader.debugMode) {
            // Anchor 36 is BOTTOM|LEFT, placing the button 4 px in from the lower-left corner.
            g.drawImage(this.backButton, 4, screenHeight - 4, 36);
         } else {
            // Anchor 40 is BOTTOM|RIGHT, placing the button 4 px in from the lower-right corner.
            g.drawImage(this.backButton, screenWidth - 4, screenHeight - 4, 40);
         }
      }

      drawImageSafely(g, this.rankIconA, this.ANE_TARGET_BG_POS[8][0], this.ANE_TARGET_BG_POS[8][1]);
      GameUtils.drawNumberLeft(g, this.numPropImage, levelScores2[0], this.ANE_TARGET_BG_POS[10][0], this.ANE_TARGET_BG_POS[10][1], this.numberColor, this.numberShadow, true);
      drawImageSafely(g, this.rankIconB, this.ANE_TARGET_BG_POS[5][0], this.ANE_TARGET_BG_POS[5][1]);
      GameUtils.drawNumberLeft(g, this.numPropImage, levelScores2[1], this.ANE_TARGET_BG_POS[7][0], this.ANE_TARGET_BG_POS[7][1], this.numberColor, this.numberShadow, true);
      drawImageSafely(g, this.crossImage, this.ANE_TARGET_BG_POS[14][0], this.ANE_TARGET_BG_POS[14][1]);
      GameUtils.drawNumberLeft(g, this.numPropImage, levelScores2[2], this.ANE_TARGET_BG_POS[15][0], this.ANE_TARGET_BG_POS[15][1], this.numberColor, this.numberShadow, true);
      drawImageSafely(g, this.rankIconD, this.ANE_TARGET_BG_POS[16][0], this.ANE_TARGET_BG_POS[16][1]);
      GameUtils.drawNumberLeft(g, this.numPropImage, levelScores2[3], this.ANE_TARGET_BG_POS[17][0], this.ANE_TARGET_BG_POS[17][1], this.numberColor, this.numberShadow, true);
      // Pads to two digits, so 7 shows as "07". A negative value hides the field.
      if (this.displayMinutes >= 0) {
         GameUtils.drawDigitsRight(g, this.smallNumberImage, this.displayMinutes < 10 ? "0" + this.displayMinutes : this.displayMinutes + "", this.ANE_TARGET_BG_POS[1][0], this.ANE_TARGET_BG_POS[1][1], this.smallNumberColor, this.smallNumberShadow, true);
      }

      if (this.bonusCount2 >= 0) {
         GameUtils.drawDigitsRight(g, this.smallNumberImage, this.bonusCount2 < 10 ? "0" + this.bonusCount2 : this.bonusCount2 + "", this.ANE_TARGET_BG_POS[2][0], this.ANE_TARGET_BG_POS[2][1], this.smallNumberColor, this.smallNumberShadow, true);
      }

      GameUtils.drawNumberRight(g, this.clearNumberFont, this.currentScore, this.ANE_TARGET_BG_POS[0][0], this.ANE_TARGET_BG_POS[0][1], this.clearNumberColor, this.clearNumberShadow, true);
      // Progress bar: clip to the filled width
      g.setClip(this.ANE_TARGET_BG_POS[4][0], this.ANE_TARGET_BG_POS[4][1], this.bonusCount, this.barEndImage.getHeight());
      drawImageSafely(g, this.listBarImage, this.ANE_TARGET_BG_POS[4][0], this.ANE_TARGET_BG_POS[4][1]);
      g.setClip(0, 0, screenWidth, screenHeight);
      g.setColor(4671303);

      // Separator lines stop one pixel short of the tail cap drawn next.
      for(byte i = 0; i < this.lineYPositions.length; ++i) {
         g.drawLine(this.ANE_TARGET_BG_POS[4][0], this.lineYPositions[i], this.ANE_TARGET_BG_POS[4][0] + this.listBarImage.getWidth() - 1 - this.barTailImage.getWidth(), this.lineYPositions[i]);
      }

      drawImageSafely(g, this.barTailImage, this.ANE_TARGET_BG_POS[4][0] + this.listBarImage.getWidth() - this.barTailImage.getWidth(), this.ANE_TARGET_BG_POS[4][1]);
      drawImageSafely(g, this.barEndImage, this.ANE_TARGET_BG_POS[4][0] + this.bonusCount, this.ANE_TARGET_BG_POS[4][1] - 2);
      if (this.bigWinMode) {
         // Centres the sparkle animation on the fill edge, raised above the bar.
         this.barEndAni.paintCells(g, this.ANE_TARGET_BG_POS[4][0] + this.bonusCount - this.barEndImage.getWidth() / 2 - 1, this.ANE_TARGET_BG_POS[4][1] - this.barEndImage.getHeight() + 3);
         this.barEndAni.advance();
      }

      // Level type 13 shows no target or level number.
      if (this.levelType == 13) {
         return;
      }

      if (this.gameMode != 1) {
         // Normal mode shows the level target, and challenge mode shows challengeTarget. Timing
         // mode has none.
         GameUtils.drawDigitsLeft(g, this.targetNumberFont, (this.gameMode == 0 ? this.normalTargets[this.colorMode - 1] : this.challengeTarget) + "", this.ANE_TARGET_BG_POS[11][0], this.ANE_TARGET_BG_POS[11][1], this.barDigitWidth, this.barDigitHeight, true);
      }

      if (this.gameMode != 1) {
         drawImageSafely(g, this.footerBarFont, this.ANE_TARGET_BG_POS[13][0], this.ANE_TARGET_BG_POS[13][1]);
         // While status is 2 on level type 14, the level readout is fixed at 0.
         if (currentStatus == 2 && this.levelType == 14) {
            GameUtils.drawNumberLeft(g, this.footerTextFont, 0L, this.ANE_TARGET_BG_POS[3][0], this.ANE_TARGET_BG_POS[3][1], this.footerTextColor, this.footerTextShadow, true);
            return;
         }

         if (this.gameMode == 0) {
            GameUtils.drawNumberLeft(g, this.footerTextFont, this.colorMode, this.ANE_TARGET_BG_POS[3][0], this.ANE_TARGET_BG_POS[3][1], this.footerTextColor, this.footerTextShadow, true);
            System.out.println("fuck on...............11");
         } else {
            GameUtils.drawNumberLeft(g, this.footerTextFont, this.challengeLevel, this.ANE_TARGET_BG_POS[3][0], this.ANE_TARGET_BG_POS[3][1], this.footerTextColor, this.footerTextShadow, true);
            System.out.println("fuck on...............22");
         }
      }

   }
}

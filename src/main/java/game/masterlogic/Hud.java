/*
 * Draws the in-game overlay from GameData on each game paint: level number, lives, the level-timer
 * ticks, the sound icon, the current blast or teleport animation picture, and any level overlay.
 * It reads flags that GameCanvas.update and GameCanvas.run set, and it changes one value itself:
 * it resets frameCount after drawing an overlay.
 */
package game.masterlogic;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hud {
   protected void drawHud(Graphics g) {
      int ones = 0;
      int tens;
      // Level 23 gives tens 2 and ones 3, drawn at x 15 and x 28. Levels below 10 draw one digit
      // using tens.
      if (GameData.currentLevel > 9) {
         ones = GameData.currentLevel % 10;
         tens = GameData.currentLevel / 10;
      } else {
         tens = GameData.currentLevel;
      }

      if (GameData.currentLevel < 10) {
         g.drawImage(GameData.digitImages[tens], 15, 14, 0);
      } else {
         g.drawImage(GameData.digitImages[tens], 15, 14, 0);
         g.drawImage(GameData.digitImages[ones], 28, 14, 0);
      }

      // frameCount 2 marks a lost game, where lives were already refilled, so 0 is drawn instead.
      if (GameData.frameCount != 2) {
         g.drawImage(GameData.digitImages[GameData.lives], 145, 14, 0);
      } else {
         g.drawImage(GameData.digitImages[0], 145, 14, 0);
      }

      // One tick per started 1001 units of the level timer: 0 gives 1 tick, 1001 gives 2, and 9900
      // or 10001 give 10. timerArc therefore holds x,y pairs for up to ten ticks.
      int segments = GameData.levelTimer / 1001 + 1;

      for(int idx = 0; idx < segments; ++idx) {
         g.drawImage(GameData.imgTimeTick, GameData.timerArc[idx * 2], GameData.timerArc[idx * 2 + 1], 0);
      }

      // Shows the on or off picture for the new sfxOn value while soundIconTimer runs.
      if (GameData.soundIconTimer > 0) {
         if (GameData.sfxOn) {
            g.drawImage(GameData.imgSound, 85, 190, 0);
         } else {
            g.drawImage(GameData.imgNoSound, 85, 190, 0);
         }
      }

      // Each picture spans two animation frames. Teleport arrival plays the leaving pictures in
      // reverse, and lastTeleport 6 selects the in set over the out set.
      if (GameData.animating && GameData.animFrame > 0) {
         Image image = GameData.imgTimePoint;
         switch(GameData.animFrame) {
         case 1:
         case 2:
            if (GameData.blasting) {
               image = GameData.imgBomb2;
            } else if (GameData.heroBlasting) {
               image = GameData.imgBomb2Hero;
            } else if (GameData.teleportLeaving) {
               if (GameData.lastTeleport == 6) {
                  image = GameData.imgTportIn1;
               } else {
                  image = GameData.imgTportOut1;
               }
            } else if (GameData.teleportArriving) {
               if (GameData.lastTeleport == 6) {
                  image = GameData.imgTportIn4;
               } else {
                  image = GameData.imgTportOut4;
               }
            }
            break;
         case 3:
         case 4:
            if (GameData.blasting) {
               image = GameData.imgBomb2Alt;
            } else if (GameData.heroBlasting) {
               image = GameData.imgBomb3Alt;
            } else if (GameData.teleportLeaving) {
               if (GameData.lastTeleport == 6) {
                  image = GameData.imgTportIn2;
               } else {
                  image = GameData.imgTportOut2;
               }
            } else if (GameData.teleportArriving) {
               if (GameData.lastTeleport == 6) {
                  image = GameData.imgTportIn3;
               } else {
                  image = GameData.imgTportOut3;
               }
            }
            break;
         case 5:
         case 6:
            if (GameData.blasting) {
               image = GameData.imgBomb3;
            } else if (GameData.heroBlasting) {
               image = GameData.imgBomb3Alt2;
            } else if (GameData.teleportLeaving) {
               if (GameData.lastTeleport == 6) {
                  image = GameData.imgTportIn3;
               } else {
                  image = GameData.imgTportOut3;
               }
            } else if (GameData.teleportArriving) {
               if (GameData.lastTeleport == 6) {
                  image = GameData.imgTportIn2;
               } else {
                  image = GameData.imgTportOut2;
               }
            }
            break;
         case 7:
         case 8:
            if (GameData.blasting) {
               image = GameData.imgBomb4;
            } else if (GameData.heroBlasting) {
               image = GameData.imgBomb4Alt;
            } else if (GameData.teleportLeaving) {
               if (GameData.lastTeleport == 6) {
                  image = GameData.imgTportIn4;
               } else {
                  image = GameData.imgTportOut4;
               }
            } else if (GameData.teleportArriving) {
               if (GameData.lastTeleport == 6) {
                  image = GameData.imgTportIn1;
               } else {
                  image = GameData.imgTportOut1;
               }
            }
            break;
         default:
            image = GameData.imgTimePoint;
         }

         // Cells are 20 pixels wide and start at (8, 35), so cell (3, 2) is drawn at (68, 75). A
         // blast while steppedOnPlatform is set uses the last tile instead.
         if (!(GameData.steppedOnPlatform & GameData.blasting)) {
            g.drawImage(image, 8 + 20 * GameData.animX, 35 + 20 * GameData.animY, 0);
         } else {
            g.drawImage(image, 8 + 20 * GameData.lastTileX, 35 + 20 * GameData.lastTileY, 0);
         }
      }

      // Skipped while overlayDelayed is set, until run's short wait has passed.
      if (GameData.showOverlay && !GameData.overlayDelayed) {
         Image overlay = null;
         switch(GameData.frameCount) {
         case 1:
            overlay = GameData.imgLoseLevel;
            break;
         case 2:
            overlay = GameData.imgLoseGame;
            break;
         case 3:
            overlay = GameData.imgGotIt;
            break;
         case 4:
            overlay = GameData.imgGameWin;
         }

         if (overlay != null) {
            g.drawImage(overlay, 0, 0, 0);
         }

         // The win overlay shows no numbers; the others reuse tens and ones from above.
         if (GameData.frameCount != 4) {
            if (GameData.currentLevel < 10) {
               g.drawImage(GameData.digitImages[GameData.currentLevel], 120, 102, 0);
            } else {
               g.drawImage(GameData.digitImages[tens], 120, 102, 0);
               g.drawImage(GameData.digitImages[ones], 133, 102, 0);
            }

            if (GameData.frameCount != 2) {
               g.drawImage(GameData.digitImages[GameData.lives], 120, 132, 0);
            } else {
               g.drawImage(GameData.digitImages[0], 120, 132, 0);
            }
         }

         // A later paint while showOverlay is still set finds case 0 and draws no overlay picture.
         GameData.frameCount = 0;
      }

   }
}

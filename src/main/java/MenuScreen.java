/*
 * Drives a vertical menu screen. prepare loads the header, the item strip, the arrow, the toggle
 * icons, three background strips and two sounds from image sheets. paint draws a moving
 * background, the header, the items and an arrow at the selected row. keyPressed moves the
 * selection and, on fire, switches to one of the screens wired into the public screen fields. With
 * submenuMode 1 the same screen acts as an options list whose first two rows change the sound mode
 * and delay held in the shared player object. deactivate releases what prepare loaded, so prepare
 * must run again before the screen is reused.
 */
import app.core.BaseScreen;
import app.core.Hooks;
import app.core.PixelBuffer;
import app.core.SoundPlayer;
import javax.microedition.lcdui.Graphics;

public class MenuScreen extends BaseScreen {
   /**
    * Shared object fetched under "playerdata" in prepare; paint and keyPressed read and change its
    * soundMode and delay, and the main menu resets its lives, wave and score.
    */
   LanguageFile player;
   /**
    * Score store fetched under "highscores"; here it is used only by options row 3.
    */
   HighScores scores;
   PixelBuffer headerImage;
   /**
    * Only one of singleItemImage and activeItemImage is loaded, chosen by submenuMode, so the
    * other stays null.
    */
   PixelBuffer singleItemImage;
   PixelBuffer activeItemImage;
   PixelBuffer loadingImage;
   /**
    * The four icons are 16x8 cuts of one sheet; paint picks one per toggle row from soundMode or
    * delay.
    */
   PixelBuffer iconOff;
   PixelBuffer iconDefault;
   PixelBuffer iconLow;
   PixelBuffer iconHigh;
   PixelBuffer arrowImage;
   /**
    * Three 176x64 strips cut from the background sheet; WAVE_TABLE entries index into this array.
    */
   PixelBuffer[] bgFrames;
   PixelBuffer tempImage;
   int tick;
   /**
    * Set to 1 when the display is larger than the 176x208 layout, so the next paint blacks out the
    * whole display once before clipping.
    */
   int needsClear;
   /**
    * Current time in 32 ms steps, refreshed every paint; drawBackground derives the strip position
    * and sequence from it.
    */
   int idleTicks;
   SoundPlayer previewMusic;
   SoundPlayer moveSound;
   SoundPlayer selectSound;
   public BaseScreen playScreen;
   public BaseScreen helpScreen;
   public BaseScreen settingsScreen;
   public BaseScreen creditsScreen;
   public BaseScreen scoreTableScreen;
   public BaseScreen backScreen;
   public String musicPath;
   public String headerPath;
   public String selectorPath;
   public String itemPath;
   /**
    * Number of rows; the last row acts as exit or back, so itemCount - 1 is the back row.
    */
   public int itemCount;
   public int itemX;
   public int itemY;
   /**
    * Vertical distance between rows, used both for the arrow position and for placing the second
    * toggle icon.
    */
   public int rowHeight;
   public int arrowX;
   public int arrowY;
   /**
    * 1 makes this an options list with toggle icons and a back row; any other value makes it the
    * main menu.
    */
   public int submenuMode;
   /**
    * Row under the arrow, kept between 0 and itemCount - 1 by keyPressed and reset to 0 in
    * prepare.
    */
   int selectedIndex;
   /**
    * 1 shows the loading strip under the menu; set by options row 3 when there is no game id and
    * cleared by any up or down press.
    */
   int showLoading;
   boolean started = false;
   Runtime runtime;
   /**
    * 32 entries, each 0, 1 or 2, used as bgFrames indexes for successive background strips.
    */
   static final byte[] WAVE_TABLE;

   /**
    * Frees what prepare loaded. visible is cleared first so paint and keyPressed, which both check
    * it, stop using resources as they are released. The selector and single-item images are
    * null-checked because prepare loads only one of them, and the preview music exists only when
    * prepare started it.
    */
   public void deactivate() {
      try {
         super.visible = false;
         if (this.previewMusic != null) {
            this.previewMusic.release();
            this.previewMusic = null;
         }

         this.moveSound.release();
         this.selectSound.release();
         this.moveSound = null;
         this.selectSound = null;
         this.headerImage.release();
         this.loadingImage.release();
         if (this.singleItemImage != null) {
            this.singleItemImage.release();
         }

         if (this.activeItemImage != null) {
            this.activeItemImage.release();
         }

         this.iconOff.release();
         this.iconDefault.release();
         this.iconHigh.release();
         this.iconLow.release();
         this.arrowImage.release();
         int i = 0;

         // Exactly three strips exist, matching the array built in prepare.
         do {
            this.bgFrames[i].release();
         } while(++i < 3);

         this.bgFrames = null;
         this.headerImage = null;
         this.loadingImage = null;
         this.singleItemImage = null;
         this.activeItemImage = null;
         this.iconOff = null;
         this.iconDefault = null;
         this.iconHigh = null;
         this.iconLow = null;
         this.arrowImage = null;
         System.gc();
      } catch (Exception e) {
      }

   }

   public MenuScreen() {
      super("menu");
   }

   public void paint(Graphics g) {
      if (super.visible) {
         try {
            // Truncating to int and shifting gives a counter that rises by one every 32 ms; the
            // masks in drawBackground keep the derived values in range even when the truncated
            // value is negative.
            this.idleTicks = (int)System.currentTimeMillis() >> 5;
            // One-time black fill of the whole display for screens larger than the layout; drawing
            // is then clipped back to the base class's layout rectangle.
            if (this.needsClear == 1) {
               g.setClip(0, 0, this.getWidth(), this.getHeight());
               g.setColor(0);
               g.fillRect(0, 0, this.getWidth(), this.getHeight());
               this.needsClear = 0;
            }

            g.setClip(super.clipX, super.clipY, super.clipWidth, super.clipHeight);
            this.drawBackground(g);
            this.headerImage.draw(g, super.offsetX + 24, super.offsetY + 24);
            // Options layout: row 0 gets the sound icon at soundIconX and row 1 the delay icon at
            // delayIconX, one rowHeight lower. soundMode 3, 2 and 1 map to the high, low and off
            // icons and 0 to the default icon; delay 2 maps to high, 1 to off, anything else to
            // default.
            if (this.submenuMode == 1) {
               this.activeItemImage.draw(g, super.offsetX + this.itemX, super.offsetY + this.itemY);
               if (this.player.soundMode > 0) {
                  if (this.player.soundMode == 3) {
                     this.iconHigh.draw(g, super.offsetX + this.itemX + this.player.soundIconX, super.offsetY + this.itemY);
                  } else if (this.player.soundMode == 2) {
                     this.iconLow.draw(g, super.offsetX + this.itemX + this.player.soundIconX, super.offsetY + this.itemY);
                  } else {
                     this.iconOff.draw(g, super.offsetX + this.itemX + this.player.soundIconX, super.offsetY + this.itemY);
                  }
               } else {
                  this.iconDefault.draw(g, super.offsetX + this.itemX + this.player.soundIconX, super.offsetY + this.itemY);
               }

               if (this.player.delay == 2) {
                  this.iconHigh.draw(g, super.offsetX + this.itemX + this.player.delayIconX, super.offsetY + this.itemY + this.rowHeight);
               } else if (this.player.delay == 1) {
                  this.iconOff.draw(g, super.offsetX + this.itemX + this.player.delayIconX, super.offsetY + this.itemY + this.rowHeight);
               } else {
                  this.iconDefault.draw(g, super.offsetX + this.itemX + this.player.delayIconX, super.offsetY + this.itemY + this.rowHeight);
               }
            } else {
               this.singleItemImage.draw(g, super.offsetX + this.itemX, super.offsetY + this.itemY);
            }

            // The arrow sits arrowY below the first row plus one rowHeight per selected row; e.g.
            // itemY 100, arrowY 2, rowHeight 16 and selectedIndex 2 place it at offsetY + 134.
            this.arrowImage.draw(g, super.offsetX + this.itemX + this.arrowX, super.offsetY + this.arrowY + this.itemY + this.selectedIndex * this.rowHeight);
            if (this.showLoading == 1) {
               this.loadingImage.draw(g, super.offsetX + 48, super.offsetY + 200);
            }

         } catch (Exception e) {
            // A failed draw is logged and the rest of the frame is skipped; the next paint tries
            // again.
            System.out.println("menu: " + e.toString());
         }
      }
   }

   /**
    * Up and down move the selection, clamped to the first and last rows, and play the move sound
    * when soundMode is above 0. Fire, or raw key code -6, acts on the selected row after playing
    * the select sound under the same condition.
    */
   public void keyPressed(int keyCode) {
      if (super.visible) {
         int action = this.getGameAction(keyCode);
         if (action == UP) {
            if (this.selectedIndex > 0) {
               --this.selectedIndex;
            }

            if (this.player.soundMode > 0) {
               this.moveSound.play();
            }

            this.showLoading = 0;
         }

         if (action == DOWN) {
            if (this.selectedIndex < this.itemCount - 1) {
               ++this.selectedIndex;
            }

            if (this.player.soundMode > 0) {
               this.moveSound.play();
            }

            this.showLoading = 0;
         }

         if (action == FIRE || keyCode == -6) {
            if (this.player.soundMode > 0) {
               this.selectSound.play();
            }

            // Options list: the last row returns to backScreen, row 2 opens the score table, and
            // row 3 calls submitScore with the player's game id when it is positive, otherwise it
            // shows the loading strip.
            if (this.submenuMode == 1) {
               if (this.selectedIndex == this.itemCount - 1) {
                  super.show(this.backScreen);
               } else {
                  // Row 0 wraps the increment from 3 back to 0, so it cycles soundMode through 0,
                  // 1 and 2; row 1 flips delay between 0 and 1. A starting value at the upper
                  // guard is left as it is.
                  if (this.selectedIndex == 0 && this.player.soundMode < 3) {
                     ++this.player.soundMode;
                     if (this.player.soundMode > 2) {
                        this.player.soundMode = 0;
                     }
                  }

                  if (this.selectedIndex == 1 && this.player.delay < 2) {
                     if (this.player.delay == 0) {
                        this.player.delay = 1;
                     } else {
                        this.player.delay = 0;
                     }
                  }

                  if (this.selectedIndex == 2) {
                     super.show(this.scoreTableScreen);
                  }

                  if (this.selectedIndex == 3) {
                     if (this.player.gameId > 0) {
                        try {
                           this.scores.submitScore("http://leaderboard.example", this.player.gameId);
                        } catch (Exception e) {
                           System.out.println("upload: " + e.toString());
                        }
                     } else {
                        this.showLoading = 1;
                     }
                  }
               }

               if (keyCode == KEY_STAR || keyCode == -7) {
                  super.show(this.backScreen);
               }

            } else {
               // Main menu: the last row shows a null screen and returns at once. Row 0 starts a
               // new run with 3 lives, wave 0 and score 0 before switching to playScreen, and rows
               // 1 to 3 open the help, settings and credits screens.
               if (this.selectedIndex == this.itemCount - 1) {
                  super.show(null);
                  return;
               } else if (this.selectedIndex == 0) {
                  this.player.lives = 3;
                  this.player.wave = 0;
                  this.player.score = 0;
                  super.show(this.playScreen);
               }

               if (this.selectedIndex == 1) {
                  super.show(this.helpScreen);
               }

               if (this.selectedIndex == 2) {
                  super.show(this.settingsScreen);
               }

               if (this.selectedIndex == 3) {
                  super.show(this.creditsScreen);
               }

            }
         }
      }
   }

   /**
    * Loads all resources and resets the selection; it must run before the screen is painted. Each
    * source sheet is cropped into the pieces needed, then released and followed by a collect
    * before the next sheet is opened, so only one sheet is held at a time alongside the crops.
    * visible is set only at the end of the try block, so if any load throws, the screen stays
    * invisible and paint and keyPressed do nothing.
    */
   public void prepare() {
      this.player = (LanguageFile)super.get("playerdata");
      this.scores = (HighScores)super.get("highscores");
      Hooks.onPointer(0, 100);

      try {
         this.runtime = Runtime.getRuntime();
         this.tempImage = new PixelBuffer("loading.mbp");
         this.loadingImage = this.tempImage.crop(118, 0, 80, 8);
         this.tempImage.release();
         this.tempImage = null;
         System.gc();
         this.headerImage = new PixelBuffer(this.headerPath);
         if (this.submenuMode == 1) {
            this.activeItemImage = new PixelBuffer(this.selectorPath);
         } else {
            this.singleItemImage = new PixelBuffer(this.itemPath);
         }

         this.arrowImage = new PixelBuffer("arrow.mbp");
         this.tempImage = new PixelBuffer("onoff.mbp");
         // Icon order in the sheet, left to right: default, off, low, high, each 16x8.
         this.iconDefault = this.tempImage.crop(0, 0, 16, 8);
         this.iconOff = this.tempImage.crop(16, 0, 16, 8);
         this.iconLow = this.tempImage.crop(32, 0, 16, 8);
         this.iconHigh = this.tempImage.crop(48, 0, 16, 8);
         this.tempImage.release();
         this.tempImage = null;
         System.gc();
         this.tempImage = new PixelBuffer("spacebg.mbp");
         this.bgFrames = new PixelBuffer[3];
         int i = 0;

         do {
            // Strip i comes from sheet rows i*64 to i*64 + 63.
            this.bgFrames[i] = this.tempImage.crop(0, i * 64, 176, 64);
         } while(++i < 3);

         this.tempImage.release();
         this.tempImage = null;
         System.gc();
         this.moveSound = new SoundPlayer("move", 1);
         this.selectSound = new SoundPlayer("select", 1);
         // Looping preview music starts only in sound mode 1 with a music path configured.
         if (this.player.soundMode == 1 && this.musicPath != "" && this.musicPath != null) {
            this.previewMusic = new SoundPlayer(this.musicPath, 1);
            this.previewMusic.playLoop();
         }

         this.idleTicks = 0;
         this.tick = 0;
         this.selectedIndex = 0;
         this.showLoading = 0;
         // The layout is 176x208; a larger display needs the one-time clear in paint.
         if (this.getWidth() > 176 || this.getHeight() > 208) {
            this.needsClear = 1;
         }

         super.visible = true;
         this.started = true;
         System.out.println("Total free: " + this.runtime.freeMemory());
         System.gc();
      } catch (Exception e) {
      }

   }

   // Scrolls five background strips upward, each strip picked from WAVE_TABLE.
   void drawBackground(Graphics g) {
      // The first strip starts 192 to 255 pixels below the layout top, and each following strip is
      // 64 pixels higher, so five strips cover the 208-pixel height. E.g. idleTicks 100 gives y =
      // offsetY + 228 and frameIdx 1, drawing WAVE_TABLE[1] to [5] at 228, 164, 100, 36 and -28.
      // When the low six bits wrap to 0, frameIdx advances by one, so the sequence shifts by one
      // strip and the motion continues a pixel per step without a jump.
      int y = super.offsetY + 192 + (this.idleTicks & 63);
      // frameIdx is 0 to 31, and the & 31 in the loop wraps the lookup for the four strips after
      // the first.
      int frameIdx = (this.idleTicks & 2047) >> 6;
      int row = 0;

      do {
         this.bgFrames[WAVE_TABLE[frameIdx++ & 31]].draw(g, super.offsetX, y);
         y -= 64;
      } while(++row < 5);

   }

   static {
      // Table read by drawBackground; any value placed here must stay within 0 to 2 because
      // bgFrames has three entries, and unset entries are 0.
      byte[] dat = new byte[32];
      dat[0] = 1;
      dat[1] = 1;
      dat[2] = 1;
      dat[3] = 2;
      dat[4] = 1;
      dat[5] = 1;
      dat[6] = 1;
      dat[8] = 1;
      dat[9] = 1;
      dat[10] = 1;
      dat[11] = 2;
      dat[12] = 1;
      dat[13] = 1;
      dat[14] = 1;
      dat[15] = 1;
      dat[16] = 2;
      dat[17] = 1;
      dat[18] = 1;
      dat[19] = 1;
      dat[20] = 1;
      dat[21] = 2;
      dat[22] = 1;
      dat[23] = 1;
      dat[24] = 1;
      dat[26] = 1;
      dat[27] = 1;
      dat[28] = 1;
      dat[29] = 1;
      dat[30] = 1;
      WAVE_TABLE = dat;
   }
}

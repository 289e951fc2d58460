/*
 * Runs one of several full-screen modes chosen by the public state field before prepare: a centred
 * message (0), a status panel from the player strings (1), the high-score table (2), a page that
 * picks highScoreScreen or noScoreScreen as the next screen (3), paged help text (4), a moving
 * credits line (5), name entry (6) and a fading image (7). prepare builds textImage and any extra
 * buffers for that state and starts optional music. paint redraws each frame, using frameDelta for
 * time-based steps, and keyPressed either sets flags for the next paint or calls dismiss. In state
 * 6 deactivate passes the entered bytes to setPlayerName; in state 2 prepare reads
 * scores.playerName and, if set, adds the player's score under it and marks the table for saving.
 * deactivate drops the buffers, so prepare must run again before reuse.
 */
import app.core.BaseScreen;
import app.core.Hooks;
import app.core.PixelBuffer;
import app.core.SoundPlayer;
import javax.microedition.lcdui.Graphics;

public class TextScreen extends BaseScreen {
   /**
    * Shared object from "playerdata": supplies the strings, sound mode, score, lives, wave and the
    * optional backdrop.
    */
   LanguageFile player;
   HighScores scores;
   /**
    * Next-screen candidates chosen in state 3 by whether the player's score qualifies.
    */
   BaseScreen noScoreScreen;
   BaseScreen highScoreScreen;

   /**
    * Created in prepare for states below 7; draws strings and single characters into pixel
    * buffers.
    */
   BitmapFont textRenderer;
   PixelBuffer textImage;
   PixelBuffer titleImage;

   PixelBuffer[] creditFrames;
   PixelBuffer[] menuFrames;

   PixelBuffer arrowImage;
   PixelBuffer creditsImage;

   /**
    * State 7 only: pixelBuffer receives each blended frame and maskBuffer holds the image's
    * original pixels; deactivate drops both.
    */
   short[] pixelBuffer;
   short[] maskBuffer;

   SoundPlayer musicPlayer;

   /**
    * State 6: one byte per name slot, initialised to 'a', 'b', ... and edited in place by
    * handleNameKey.
    */
   byte[] nameChars;
   public String pendingName;
   public int nameLength;
   /**
    * Character shown in the current slot; cycles through 0-9, space and a-z.
    */
   int currentChar;
   int cursorIndex;

   int drawX;
   int drawY;
   /**
    * Index into SCROLL_TABLE, kept between 0 and 63 by drawCredits.
    */
   int scrollOffset;
   /**
    * Credits motion: 1 moves the offset down to 0, 0 resets it and switches to 2, and 2 moves it
    * up to 63 and then advances creditStep.
    */
   int scrollState;
   /**
    * Which credits line is shown, 0 to 5, wrapping back to 0.
    */
   int creditStep;
   int spareL;
   int spareY;
   int spareB;
   int spareH;
   /**
    * Help page number in state 4; starts at 0 and rises by one per key press.
    */
   int pressCount;
   int maxPages;

   long startTime;
   long elapsedTime;
   long lastTime;
   /**
    * Whole 32 ms steps since lastTime, computed each paint; the fade and credits advance by it, so
    * their speed follows elapsed time rather than frame count.
    */
   long frameDelta;
   /**
    * State 7 fade phase: 1 fades in, 0 holds, 2 fades out, 3 is finished.
    */
   int phase;
   /**
    * 0 to 15, passed to blendMask as shift: 15 shows the image unchanged and 0 turns it black.
    */
   int fadeLevel;

   /**
    * 64 entries indexed by scrollOffset; drawCredits doubles the entry to get the line's vertical
    * offset.
    */
   static final byte[] SCROLL_TABLE;
   public String textPath;
   public String musicPath;
   public String helpText;
   public String saveName;
   public String message;
   public int linesPerPage;
   public int pageY;
   public int textTop;
   public int speed;
   public int state;
   public int variant;
   public int colorSeed;
   /**
    * Opaque 4444 background colour built from colorSeed; buffers are filled with it before text is
    * drawn.
    */
   short colorKey;
   int tick;
   /**
    * Set by a key press and consumed by the next paint: in state 4 it triggers drawing the next
    * page, in state 6 it moves the cursor on.
    */
   int pendingKey;
   /**
    * Left and right presses in name entry, applied and cleared by drawNameEntry.
    */
   int leftPressed;
   int rightPressed;
   int dirty;
   /**
    * 1 asks the next paint to black out the whole display and draw the backdrop; prepare sets it
    * for displays larger than 176x208 and in state 7.
    */
   int needsClear;
   boolean initialized;
   /**
    * True when prepare in state 2 added a score, so deactivate saves the table.
    */
   boolean nameSubmitted;

   /**
    * Draws the current credits line and advances its motion. Step 0 draws frame 0; steps 1 to 4
    * pair one of frames 1 to 4 with a second frame 16 pixels below; step 5 draws only frame 9, 8
    * pixels lower. The line sits 104 pixels below the layout top plus twice
    * SCROLL_TABLE[scrollOffset].
    */
   void drawCredits(Graphics g) {
      this.drawX = super.offsetX + 56;
      this.drawY = super.offsetY + 104 + (SCROLL_TABLE[this.scrollOffset] << 1);
      if (this.creditStep == 0) {
         this.creditFrames[0].draw(g, this.drawX, this.drawY);
      }

      if (this.creditStep == 1) {
         this.creditFrames[1].draw(g, this.drawX, this.drawY);
         this.creditFrames[5].draw(g, this.drawX, this.drawY + 16);
      }

      if (this.creditStep == 2) {
         this.creditFrames[2].draw(g, this.drawX, this.drawY);
         this.creditFrames[6].draw(g, this.drawX, this.drawY + 16);
      }

      if (this.creditStep == 3) {
         this.creditFrames[3].draw(g, this.drawX, this.drawY);
         this.creditFrames[5].draw(g, this.drawX, this.drawY + 16);
      }

      if (this.creditStep == 4) {
         this.creditFrames[4].draw(g, this.drawX, this.drawY);
         this.creditFrames[8].draw(g, this.drawX, this.drawY + 16);
      }

      if (this.creditStep == 5) {
         this.creditFrames[9].draw(g, this.drawX, this.drawY + 8);
      }

      // The offset runs from 63 down to 0, passes once through state 0, then runs from 0 up to 63,
      // where the next step is chosen. Each paint moves it by frameDelta table positions, and the
      // clamps keep the table index within 0 to 63.
      if (this.scrollState == 0) {
         this.scrollOffset = 0;
         this.scrollState = 2;
      }

      if (this.scrollState == 1) {
         this.scrollOffset -= this.frameDelta;
         if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
            this.scrollState = 0;
         }
      }

      if (this.scrollState == 2) {
         this.scrollOffset += this.frameDelta;
         if (this.scrollOffset > 63) {
            this.scrollOffset = 63;
            ++this.creditStep;
            if (this.creditStep > 5) {
               this.creditStep = 0;
            }

            this.scrollState = 1;
         }
      }
   }

   /**
    * visible goes false first so paint stops before buffers are freed. Saving the table and
    * handing over the player name depend on state, titleImage is released here only for state 4,
    * and the credit frames exist only after state 5's prepare, so they are null-checked.
    */
   public void deactivate() {
      try {
         super.visible = false;
         if (this.state == 2 && this.nameSubmitted) {
            this.scores.saveScores(this.saveName);
         }

         if (this.state == 6) {
            this.scores.setPlayerName(this.nameChars);
         }

         if (this.state == 4 && this.titleImage != null) {
            this.titleImage.release();
            this.titleImage = null;
         }

         if (this.musicPlayer != null) {
            this.musicPlayer.release();
            this.musicPlayer = null;
         }

         this.maskBuffer = null;
         this.pixelBuffer = null;
         this.textImage.release();
         this.textImage = null;
         if (this.arrowImage != null) {
            this.arrowImage.release();
            this.arrowImage = null;
         }

         if (this.creditFrames != null) {
            int i = 0;

            do {
               this.creditFrames[i].release();
            } while(++i < 10);
         }

         this.creditFrames = null;
         this.textRenderer = null;
         System.gc();
      } catch (Exception e) {
      }
   }

   public TextScreen() {
      super("textscr");
      this.textTop = 96;
      this.linesPerPage = 17;
      this.pageY = 0;
      this.initialized = false;
   }

   public void paint(Graphics g) {
      if (super.visible) {
         try {
            long totalElapsed = System.currentTimeMillis();
            this.tick = (int)System.currentTimeMillis() >> 4;
            // Long subtraction, then shift: e.g. 75 ms since lastTime gives frameDelta 2. lastTime
            // moves only when at least one step has passed, so shorter gaps add up instead of
            // being lost.
            this.frameDelta = totalElapsed - this.lastTime >> 5;
            if (this.frameDelta > 0L) {
               this.lastTime = totalElapsed;
            }

            // One-time clear of the whole display, with the optional backdrop drawn 24 pixels left
            // of and 40 above the layout origin.
            if (this.needsClear == 1) {
               g.setClip(0, 0, this.getWidth(), this.getHeight());
               g.setColor(0);
               g.fillRect(0, 0, this.getWidth(), this.getHeight());
               if (this.player.backdrop != null) {
                  this.player.backdrop.draw(g, super.offsetX - 24, super.offsetY - 40);
               }

               this.needsClear = 0;
            }

            g.setClip(super.clipX, super.clipY, super.clipWidth, super.clipHeight);
            // Help pages: the page buffer is drawn first, and a pending key refills it with
            // colorKey and renders the page for pressCount, so the new page appears on the
            // following paint.
            if (this.state == 4) {
               if (this.titleImage != null) {
                  this.titleImage.draw(g, super.offsetX, super.offsetY);
               }

               this.textImage.draw(g, super.offsetX, super.offsetY + this.pageY);
               if (this.pendingKey == 1) {
                  this.textImage.fill(this.colorKey);
                  this.drawPageText(this.pressCount);
                  this.pendingKey = 0;
               }

               return;
            }

            // Fade mode: the image is blended at the current fadeLevel and drawn centred in the
            // 176x208 layout. After 4096 ms the phase is forced to 2, so the fade-out starts even
            // without a key press, and once fadeLevel reaches 0 the screen dismisses itself.
            if (this.state == 7) {
               this.elapsedTime = System.currentTimeMillis() - this.startTime;
               blendMask(this.pixelBuffer, this.maskBuffer, this.fadeLevel);
               this.textImage.setPixels(this.pixelBuffer);
               this.textImage.draw(g, super.offsetX + (176 - this.textImage.getWidth() >> 1), super.offsetY + (208 - this.textImage.getHeight() >> 1));
               if (this.elapsedTime > 4096L) {
                  this.phase = 2;
               }

               if (this.phase == 1) {
                  this.fadeLevel += this.frameDelta;
                  if (this.fadeLevel >= 15) {
                     this.fadeLevel = 15;
                     this.phase = 0;
                  }
               }

               if (this.phase == 2) {
                  this.fadeLevel -= this.frameDelta;
                  if (this.fadeLevel <= 0) {
                     this.phase = 3;
                     this.fadeLevel = 0;
                  }
               }

               if (this.phase == 3) {
                  this.dismiss();
                  return;
               }

               return;
            }

            if (this.state == 6) {
               this.drawNameEntry(g);
               return;
            }

            // States 0 to 3 and 5 draw the prepared text buffer; state 5 adds the moving credits
            // line on top.
            this.textImage.draw(g, super.offsetX, super.offsetY);
            if (this.state == 5) {
               this.drawCredits(g);
               return;
            }
         } catch (Exception e) {
         }
      }
   }

   /**
    * Help mode: key code -7 or star leaves at once, any other key advances a page, and the press
    * after the last page leaves; e.g. with maxPages 2 the first press shows page 1 and the second
    * dismisses. Credits leave on fire, star, -6 or -7. The fade image reacts only in its hold
    * phase, by starting the fade-out. Name entry forwards the game action, and every other state
    * dismisses on any key.
    */
   public void keyPressed(int keyCode) {
      if (super.visible) {
         int action = this.getGameAction(keyCode);
         if (this.state == 4) {
            if (keyCode == -7 || keyCode == KEY_STAR) {
               this.dismiss();
               return;
            }

            ++this.pressCount;
            if (this.pressCount < this.maxPages) {
               this.pendingKey = 1;
               return;
            }

            this.dismiss();
            return;
         }

         if (this.state == 5) {
            if (action == FIRE || keyCode == -6 || keyCode == -7 || keyCode == KEY_STAR) {
               this.dismiss();
               return;
            }
         } else if (this.state == 7) {
            if (this.phase == 0) {
               this.phase = 2;
               return;
            }
         } else {
            if (this.state == 6) {
               this.handleNameKey(action);
               return;
            }

            this.dismiss();
         }
      }
   }

   /**
    * Edits the slot under the cursor. Up steps through 0-9, then space, then a-z, and wraps from z
    * back to 0: 58 to 96 collapse to space, and 33 jumps to a. Down walks the same cycle in
    * reverse, so 31 goes to 9 and 33 to 47 go to z. Left, right and fire only set flags that
    * drawNameEntry applies on the next paint.
    */
   void handleNameKey(int action) {
      if (action == UP) {
         ++this.currentChar;
         if (this.currentChar > 122) {
            this.currentChar = 48;
         }

         if (this.currentChar > 57 && this.currentChar < 97) {
            this.currentChar = 32;
         }

         if (this.currentChar == 33) {
            this.currentChar = 97;
         }
      }

      if (action == DOWN) {
         --this.currentChar;
         if (this.currentChar > 57 && this.currentChar < 97) {
            this.currentChar = 32;
         }

         if (this.currentChar == 31) {
            this.currentChar = 57;
         }

         if (this.currentChar > 32 && this.currentChar < 48) {
            this.currentChar = 122;
         }
      }

      if (action == LEFT) {
         this.leftPressed = 1;
         this.dirty = 1;
      }

      if (action == RIGHT) {
         this.rightPressed = 1;
         this.dirty = 1;
      }

      if (action == FIRE) {
         this.pendingKey = 1;
         this.dirty = 1;
      }

      // The character is written back on every call; for left, right and fire this leaves the slot
      // unchanged, because currentChar already holds that slot's value.
      this.nameChars[this.cursorIndex] = (byte)this.currentChar;
   }

   // Darkens each 4444 pixel of mask by (15 - shift) per channel, clamping at zero, into dest.
   public static void blendMask(short[] dest, short[] mask, int shift) {
      int inv = 15 - shift;
      int redBlueMask = 0x0f0f;
      int greenMask = 0xf0;
      int greenCarry = 0x100;
      int redBlueCarry = 0x1010;
      short redBlueAdd = (short)(inv + (inv << 8));
      short greenAdd = (short)(inv << 4);
      int px = 0;
      int py = 0;

      do {
         for(int col = 0; col < 128; ++px) {
            // Works on the inverted pixel: adding inv to each inverted channel and saturating at
            // 15 equals subtracting inv and stopping at 0 once the result is inverted back. Green
            // alone occupies bits 4-7, while red and blue share one word at bits 8-11 and 0-3, so
            // each add leaves a free bit above every channel where a carry can appear.
            short pixel = (short)(mask[px] ^ 0xffff);
            short a = (short)((pixel & greenMask) + greenAdd);
            short b = (short)((pixel & redBlueMask) + redBlueAdd);
            short c = (short)(a & greenCarry);
            short d = (short)(b & redBlueCarry);
            // A carry bit c becomes c - c/16, a full nibble just below it, and ORing that in
            // saturates the overflowed channel to 15. E.g. channel 9 with inv 15: inverted 6, 6 +
            // 15 = 21 sets the carry, the nibble becomes 15 and inverts back to 0; with inv 5 it
            // gives 11, no carry, and inverts to 4 = 9 - 5.
            a = (short)(a | c - (c >> 4));
            b = (short)(b | d - (d >> 4));
            // Alpha is forced to 15 and the channels are inverted back; the loops cover 128 rows
            // of 128 pixels, matching the 16384-entry buffer prepare allocates for state 7.
            dest[px] = (short)(0xf000 | (a & greenMask) + (b & redBlueMask) ^ 0xffff);
            ++col;
         }

         ++py;
      } while(py < 128);

   }

   /**
    * Draws one help page: player strings from index 8 onward, linesPerPage per page and 12 pixels
    * per line, each centred by starting at 88 minus four pixels per character. The last page draws
    * only the remaining lines; e.g. stringCount 40 and linesPerPage 17 leave 32 text lines, so
    * page 1 draws 15 lines starting at string 25.
    */
   void drawPageText(int page) {
      int lines;
      if (this.player.stringCount - 8 - page * this.linesPerPage < this.linesPerPage) {
         lines = this.player.stringCount - 8 - page * this.linesPerPage;
      } else {
         lines = this.linesPerPage;
      }

      for(int i = 0; i < lines; ++i) {
         String line = this.player.strings[i + page * this.linesPerPage + 8];
         this.textRenderer.drawString(this.textImage, line, 88 - (line.length() << 2), i * 12);
      }

   }

   /**
    * Builds the buffers for the current state and must run before the first paint. Everything
    * happens inside one try and visible is set only at its end, so a failed load leaves the screen
    * invisible and keyPressed inert.
    */
   public void prepare() {
      Hooks.onPointer(0, 100);
      this.player = (LanguageFile)super.get("playerdata");
      this.scores = (HighScores)super.get("highscores");

      try {
         this.nameSubmitted = false;
         int i;
         String text;
         if (this.state == 4) {
            // Packs the 0xRRGGBB seed into an opaque 4444 colour.
            this.colorKey = (short)(0xf000 + ((this.colorSeed & 0xff0000) >> 20 << 8) + ((this.colorSeed & 0xff00) >> 12 << 4) + ((this.colorSeed & 0xff) >> 4));
            if (this.textPath != null && this.textPath != "") {
               this.titleImage = new PixelBuffer(this.textPath);
               this.textImage = new PixelBuffer(176, this.linesPerPage * 12, this.colorKey);
            } else {
               this.textImage = new PixelBuffer(176, 208, this.colorKey);
            }

            this.textImage = new PixelBuffer(176, 208, this.colorKey);
         } else {
            // Other states load textImage from textPath as the backdrop the text is drawn onto.
            this.textImage = new PixelBuffer(this.textPath);
         }

         // The loaded pixels become the blend source and textImage is pointed at a fresh
         // 16384-entry buffer, so each paint rebuilds the frame from the original pixels; the fade
         // starts at level 0 in phase 1.
         if (this.state == 7) {
            this.pixelBuffer = new short[16384];
            this.maskBuffer = this.textImage.getPixels();
            this.textImage.setPixels(this.pixelBuffer);
            this.phase = 1;
            this.fadeLevel = 0;
         }

         if (this.state < 7) {
            this.textRenderer = new BitmapFont();
            if (this.state == 0) {
               text = this.message;
               // A 12-character message starts at x = 88 - 48 = 40.
               this.textRenderer.drawString(this.textImage, text, 88 - (text.length() << 2), this.textTop);
            }

            if (this.state == 1) {
               text = this.player.strings[0];
               this.textRenderer.drawString(this.textImage, text, 88 - (text.length() << 2), this.textTop);
               // variant picks the extra lines: 1 adds lives, 2 adds the wave counted from 1, and
               // 3 adds both, at 16 and 32 pixels below textTop.
               if (this.variant == 1) {
                  text = this.player.strings[1] + ": " + this.player.lives;
                  this.textRenderer.drawString(this.textImage, text, 88 - (text.length() << 2), this.textTop + 24);
               }

               if (this.variant == 2) {
                  text = this.player.strings[2] + ": " + (this.player.wave + 1);
                  this.textRenderer.drawString(this.textImage, text, 88 - (text.length() << 2), this.textTop + 24);
               }

               if (this.variant == 3) {
                  text = this.player.strings[1] + ": " + this.player.lives;
                  this.textRenderer.drawString(this.textImage, text, 88 - (text.length() << 2), this.textTop + 16);
                  text = this.player.strings[2] + ": " + (this.player.wave + 1);
                  this.textRenderer.drawString(this.textImage, text, 88 - (text.length() << 2), this.textTop + 32);
               }

               text = this.player.strings[3];
               this.textRenderer.drawString(this.textImage, text, 88 - (text.length() << 2), this.textTop + 48);
            }

            if (this.state == 2) {
               // A pending name means a new entry: the score is added once under it, then the name
               // and score are cleared so preparing this state again does not add it twice, and
               // nameSubmitted makes deactivate save the table.
               this.pendingName = this.scores.playerName;
               if (this.pendingName != null) {
                  this.scores.addScore(this.pendingName, this.player.score);
                  this.pendingName = null;
                  this.scores.playerName = null;
                  this.player.score = 0;
                  this.nameSubmitted = true;
               }

               text = this.player.strings[5];
               this.textRenderer.drawString(this.textImage, text, 88 - (text.length() << 2), this.textTop);

               // Rows start 14 pixels below the heading and are 8 pixels apart, left-aligned at x
               // 40 and numbered from 1.
               for(i = 0; i < this.scores.entryCount; ++i) {
                  text = i + 1 + " " + this.scores.names[i] + " " + this.scores.scores[i];
                  this.textRenderer.drawString(this.textImage, text, 40, this.textTop + 14 + i * 8);
               }
            }

            if (this.state == 3) {
               text = this.player.strings[4];
               this.textRenderer.drawString(this.textImage, text, 88 - (text.length() << 2), this.textTop + 16);
               if (this.scores.qualifiesForScore(this.player.score) > 0) {
                  super.setNextScreen(this.highScoreScreen);
               } else {
                  super.setNextScreen(this.noScoreScreen);
               }
            }

            if (this.state == 4) {
               // Page count: e.g. 40 strings and 17 lines per page give 32 / 17 + 1 = 2 pages.
               this.maxPages = (this.player.stringCount - 8) / this.linesPerPage + 1;
               this.drawPageText(0);
            }

            if (this.state == 5) {
               this.creditsImage = new PixelBuffer("credtext.mbp");
               this.creditFrames = new PixelBuffer[10];
               i = 0;

               do {
                  // Ten 64x8 lines are stacked in the sheet, line i at y = i*8; drawCredits refers
                  // to them by index.
                  this.creditFrames[i] = this.creditsImage.crop(0, i * 8, 64, 8);
               } while(++i < 10);

               this.creditsImage.release();
               this.creditsImage = null;
               this.creditStep = 0;
               this.scrollOffset = 63;
               this.scrollState = 1;
            }

            if (this.state == 6) {
               this.arrowImage = new PixelBuffer("arrow2.mbp");
               // Same packing as in state 4: e.g. colorSeed 0x336699 keeps the top four bits of
               // each byte and gives 0xF369.
               this.colorKey = (short)(0xf000 + ((this.colorSeed & 0xff0000) >> 20 << 8) + ((this.colorSeed & 0xff00) >> 12 << 4) + ((this.colorSeed & 0xff) >> 4));
               // titleImage here is the 72x8 strip holding the name characters, refilled each
               // paint by drawNameEntry.
               this.titleImage = new PixelBuffer(72, 8, this.colorKey);
               this.textRenderer.drawString(this.textImage, this.message, 88 - (this.message.length() << 2), this.textTop + 8);
               this.textRenderer.drawString(this.titleImage, "a b c d e", 0, 0);
               // Slots start as 'a', 'b', 'c', ..., so nameLength fixes how many characters the
               // name has.
               this.nameChars = new byte[this.nameLength];

               for(i = 0; i < this.nameLength; ++i) {
                  this.nameChars[i] = (byte)(97 + i);
               }

               this.currentChar = 97;
               this.cursorIndex = 0;
            }
         }

         System.gc();
         // Music plays once, not looped, and only in sound mode 1 with a path set.
         if (this.player.soundMode == 1 && this.musicPath != "" && this.musicPath != null) {
            this.musicPlayer = new SoundPlayer(this.musicPath, 1);
            this.musicPlayer.play();
         }

         // Timers and input flags are reset, so the first paint sees frameDelta 0 and no stale
         // key.
         this.startTime = System.currentTimeMillis();
         this.lastTime = this.startTime;
         this.tick = 0;
         this.pressCount = 0;
         this.spareH = 0;
         this.leftPressed = 0;
         this.rightPressed = 0;
         this.dirty = 0;
         this.pendingKey = 0;
         // State 7 always requests the full clear; the other states request it only when the
         // display exceeds 176x208.
         if (this.getWidth() > 176 || this.getHeight() > 208 || this.state == 7) {
            this.needsClear = 1;
         }

         super.visible = true;
         this.initialized = true;
      } catch (Exception e) {
      }

   }

   /**
    * Applies the flags set by handleNameKey, keeps the cursor within the slots and redraws. After
    * any move the current character is reloaded from the new slot, so up and down continue from
    * what that slot holds. Fire on the last slot dismisses instead of moving. Characters are drawn
    * 16 pixels apart on the refilled strip at 52 pixels in, and the arrow sits under the cursor
    * slot 8 pixels below the strip.
    */
   void drawNameEntry(Graphics g) {
      int i;
      if (this.leftPressed == 1) {
         if (this.cursorIndex > 0) {
            --this.cursorIndex;
         }

         this.currentChar = this.nameChars[this.cursorIndex];
      }

      if (this.rightPressed == 1) {
         if (this.cursorIndex < this.nameLength - 1) {
            ++this.cursorIndex;
         }

         this.currentChar = this.nameChars[this.cursorIndex];
      }

      if (this.pendingKey == 1) {
         if (this.cursorIndex < this.nameLength - 1) {
            ++this.cursorIndex;
         } else {
            this.dismiss();
         }

         this.currentChar = this.nameChars[this.cursorIndex];
      }

      // All flags are consumed here, so each key acts once even if several paints follow.
      this.leftPressed = 0;
      this.rightPressed = 0;
      this.pendingKey = 0;
      this.dirty = 0;
      this.textImage.draw(g, super.offsetX, super.offsetY);
      this.titleImage.fill(this.colorKey);

      for(i = 0; i < this.nameLength; ++i) {
         this.textRenderer.drawChar(this.titleImage, i << 4, 0, (char)this.nameChars[i]);
      }

      this.textImage.draw(g, super.offsetX, super.offsetY);
      this.titleImage.draw(g, super.offsetX + 52, super.offsetY + this.textTop + 24);
      this.arrowImage.draw(g, super.offsetX + 52 + (this.cursorIndex << 4), super.offsetY + this.textTop + 32);
   }

   static {
      // 64 entries, so every scrollOffset from 0 to 63 has a value; unset entries are 0.
      byte[] temp = new byte[64];
      temp[8] = 1;
      temp[9] = 1;
      temp[10] = 1;
      temp[11] = 2;
      temp[12] = 2;
      temp[13] = 3;
      temp[14] = 3;
      temp[15] = 4;
      temp[16] = 4;
      temp[17] = 5;
      temp[18] = 6;
      temp[19] = 6;
      temp[20] = 7;
      temp[21] = 8;
      temp[22] = 9;
      temp[23] = 9;
      temp[24] = 10;
      temp[25] = 11;
      temp[26] = 12;
      temp[27] = 13;
      temp[28] = 14;
      temp[29] = 15;
      temp[30] = 16;
      temp[31] = 17;
      temp[32] = 18;
      temp[33] = 19;
      temp[34] = 21;
      temp[35] = 22;
      temp[36] = 23;
      temp[37] = 24;
      temp[38] = 25;
      temp[39] = 27;
      temp[40] = 28;
      temp[41] = 29;
      temp[42] = 31;
      temp[43] = 32;
      temp[44] = 33;
      temp[45] = 35;
      temp[46] = 36;
      temp[47] = 38;
      temp[48] = 39;
      temp[49] = 40;
      temp[50] = 42;
      temp[51] = 43;
      temp[52] = 45;
      temp[53] = 46;
      temp[54] = 48;
      temp[55] = 49;
      temp[56] = 51;
      temp[57] = 53;
      temp[58] = 54;
      temp[59] = 56;
      temp[60] = 57;
      temp[61] = 59;
      temp[62] = 60;
      temp[63] = 62;
      SCROLL_TABLE = temp;
   }
}

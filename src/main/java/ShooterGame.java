/*
 * Runs one screen of a vertical shooter. A formation of 4 rows by 6 columns of aliens, or a boss
 * on every eighth wave, sways and slowly descends while the player's ship moves near the bottom,
 * fires up to eight shots and dodges one falling bomb at a time. prepare loads and crops every
 * image, then calls initGame, initFleet and startWave in that order. After that, each paint call
 * draws the background, fleet, ship, shots and HUD, then advances the game through updateFleet,
 * updateGame, updateExplosions, checkShotHits and, while playing, updateDifficulty. All movement
 * is measured in delta, the number of whole 32-millisecond ticks since the last advance.
 * deactivate hides the screen and releases the images and sounds.
 */
import app.core.BaseScreen;
import app.core.Hooks;
import app.core.PixelBuffer;
import app.core.SoundPlayer;
import javax.microedition.lcdui.Graphics;

public class ShooterGame extends BaseScreen {
   /**
    * Horizontal offsets added to 40 in updateFleet to give the fleet's x; always indexed with the
    * phase masked by 255, so any phase value stays inside the 256 entries.
    */
   static final byte[] SWAY_X;
   /**
    * Vertical offsets added to dropY plus 16 in updateFleet, indexed the same way as SWAY_X with
    * its own phase.
    */
   static final byte[] SWAY_Y;
   /**
    * Fixed sequence of 256 values read in order through fleet.randomIndex masked by 255; taken
    * modulo 6 or 24 to pick which cell drops a bomb.
    */
   static final byte[] RANDOM_TABLE;
   /**
    * Thirty-two entries, each used as an index into backgroundTiles, read in a repeating order by
    * drawStarBackground.
    */
   static final byte[] BACKGROUND_TILES;
   PixelBuffer[] backgroundTiles;
   PixelBuffer statusBar;
   PixelBuffer[] shipFrames;
   PixelBuffer[] bossFrames;
   PixelBuffer[] alienFrames;
   PixelBuffer[] explosionFrames;
   PixelBuffer[] spriteFrames;
   PixelBuffer[] digitFrames;
   PixelBuffer sheet;
   PixelBuffer spareImage;
   SoundPlayer laserSound;
   SoundPlayer explosionSound;
   LanguageFile player;
   PlayerStats fleet;
   HighScores highScores;
   BaseScreen lifeLostScreen;
   BaseScreen completeScreen;
   BaseScreen gameOverScreen;
   BaseScreen pauseScreen;
   /**
    * Eight shot slots reused as a ring through player.shotIndex; a slot is live only while its
    * shotActive entry is 1.
    */
   int[] shotX;
   int[] shotY;
   int[] shotActive;
   /**
    * Eight explosion slots; only the first explosionCount of them are scanned when updating and
    * drawing.
    */
   int[] explosionX;
   int[] explosionY;
   int[] explosionActive;
   int[] explosionTimer;
   int[] explosionFrame;
   /**
    * Alien grid of 24 cells, row-major with 6 per row; 0 means empty, and a positive value picks
    * the alien image.
    */
   byte[] aliens;
   /**
    * Number of explosion slots in use, kept at or below maxExplosions by checkShotHits.
    */
   int explosionCount;
   int maxExplosions;
   int bossLevel;
   int bossStage;
   /**
    * Shots that have struck the boss; updateDifficulty turns each 10 of them into one bossStage,
    * up to 4.
    */
   int bossHits;
   int bossFrame;
   int bossTimer;
   int bomberIndex;
   /**
    * Count of fully empty rows at the bottom of the grid; lets the fleet sink 8 pixels lower per
    * empty row before the ship is lost.
    */
   int emptyRows;
   int bombType;
   int keyLeft;
   int keyRight;
   int keyUp;
   int keyDown;
   int keyFire;
   /**
    * Time in 32-millisecond units, taken from the clock at each paint, that drives the background
    * scroll.
    */
   int frameTime;
   int spareCounter;
   /**
    * Set to 1 in prepare when the display is larger than 176 by 208; paint then blacks out the
    * whole screen once and clears it.
    */
   int clearScreen;
   // 0 playing, 1 wave entering, 2 wave cleared, 3 ship destroyed
   int state;
   int stateTimer;
   /**
    * Ticks since the last accepted fire press; keyPressed accepts a new shot only after it passes
    * 8.
    */
   int fireCooldown;
   long startTime;
   long lastTime;
   /**
    * Whole 32-millisecond ticks since lastTime, computed in updateGame and used by every update
    * step as its speed unit.
    */
   long delta;

   static {
      // The sway tables are filled one entry at a time; any index not assigned keeps the array
      // default of zero.
      byte[] swayX = new byte[256];
      swayX[3] = 1;
      swayX[4] = 1;
      swayX[5] = 1;
      swayX[6] = 2;
      swayX[7] = 2;
      swayX[8] = 3;
      swayX[9] = 3;
      swayX[10] = 3;
      swayX[11] = 4;
      swayX[12] = 4;
      swayX[13] = 5;
      swayX[14] = 5;
      swayX[15] = 5;
      swayX[16] = 6;
      swayX[17] = 6;
      swayX[18] = 6;
      swayX[19] = 7;
      swayX[20] = 7;
      swayX[21] = 7;
      swayX[22] = 8;
      swayX[23] = 8;
      swayX[24] = 8;
      swayX[25] = 9;
      swayX[26] = 9;
      swayX[27] = 9;
      swayX[28] = 10;
      swayX[29] = 10;
      swayX[30] = 10;
      swayX[31] = 11;
      swayX[32] = 11;
      swayX[33] = 11;
      swayX[34] = 11;
      swayX[35] = 12;
      swayX[36] = 12;
      swayX[37] = 12;
      swayX[38] = 12;
      swayX[39] = 13;
      swayX[40] = 13;
      swayX[41] = 13;
      swayX[42] = 13;
      swayX[43] = 13;
      swayX[44] = 14;
      swayX[45] = 14;
      swayX[46] = 14;
      swayX[47] = 14;
      swayX[48] = 14;
      swayX[49] = 14;
      swayX[50] = 15;
      swayX[51] = 15;
      swayX[52] = 15;
      swayX[53] = 15;
      swayX[54] = 15;
      swayX[55] = 15;
      swayX[56] = 15;
      swayX[57] = 15;
      swayX[58] = 15;
      swayX[59] = 15;
      swayX[60] = 15;
      swayX[61] = 15;
      swayX[62] = 15;
      swayX[63] = 15;
      swayX[64] = 16;
      swayX[65] = 15;
      swayX[66] = 15;
      swayX[67] = 15;
      swayX[68] = 15;
      swayX[69] = 15;
      swayX[70] = 15;
      swayX[71] = 15;
      swayX[72] = 15;
      swayX[73] = 15;
      swayX[74] = 15;
      swayX[75] = 15;
      swayX[76] = 15;
      swayX[77] = 15;
      swayX[78] = 15;
      swayX[79] = 14;
      swayX[80] = 14;
      swayX[81] = 14;
      swayX[82] = 14;
      swayX[83] = 14;
      swayX[84] = 14;
      swayX[85] = 13;
      swayX[86] = 13;
      swayX[87] = 13;
      swayX[88] = 13;
      swayX[89] = 13;
      swayX[90] = 12;
      swayX[91] = 12;
      swayX[92] = 12;
      swayX[93] = 12;
      swayX[94] = 11;
      swayX[95] = 11;
      swayX[96] = 11;
      swayX[97] = 11;
      swayX[98] = 10;
      swayX[99] = 10;
      swayX[100] = 10;
      swayX[101] = 9;
      swayX[102] = 9;
      swayX[103] = 9;
      swayX[104] = 8;
      swayX[105] = 8;
      swayX[106] = 8;
      swayX[107] = 7;
      swayX[108] = 7;
      swayX[109] = 7;
      swayX[110] = 6;
      swayX[111] = 6;
      swayX[112] = 6;
      swayX[113] = 5;
      swayX[114] = 5;
      swayX[115] = 5;
      swayX[116] = 4;
      swayX[117] = 4;
      swayX[118] = 3;
      swayX[119] = 3;
      swayX[120] = 3;
      swayX[121] = 2;
      swayX[122] = 2;
      swayX[123] = 1;
      swayX[124] = 1;
      swayX[125] = 1;
      swayX[131] = -1;
      swayX[132] = -1;
      swayX[133] = -1;
      swayX[134] = -2;
      swayX[135] = -2;
      swayX[136] = -3;
      swayX[137] = -3;
      swayX[138] = -3;
      swayX[139] = -4;
      swayX[140] = -4;
      swayX[141] = -5;
      swayX[142] = -5;
      swayX[143] = -5;
      swayX[144] = -6;
      swayX[145] = -6;
      swayX[146] = -6;
      swayX[147] = -7;
      swayX[148] = -7;
      swayX[149] = -7;
      swayX[150] = -8;
      swayX[151] = -8;
      swayX[152] = -8;
      swayX[153] = -9;
      swayX[154] = -9;
      swayX[155] = -9;
      swayX[156] = -10;
      swayX[157] = -10;
      swayX[158] = -10;
      swayX[159] = -11;
      swayX[160] = -11;
      swayX[161] = -11;
      swayX[162] = -11;
      swayX[163] = -12;
      swayX[164] = -12;
      swayX[165] = -12;
      swayX[166] = -12;
      swayX[167] = -13;
      swayX[168] = -13;
      swayX[169] = -13;
      swayX[170] = -13;
      swayX[171] = -13;
      swayX[172] = -14;
      swayX[173] = -14;
      swayX[174] = -14;
      swayX[175] = -14;
      swayX[176] = -14;
      swayX[177] = -14;
      swayX[178] = -15;
      swayX[179] = -15;
      swayX[180] = -15;
      swayX[181] = -15;
      swayX[182] = -15;
      swayX[183] = -15;
      swayX[184] = -15;
      swayX[185] = -15;
      swayX[186] = -15;
      swayX[187] = -15;
      swayX[188] = -15;
      swayX[189] = -15;
      swayX[190] = -15;
      swayX[191] = -15;
      swayX[192] = -16;
      swayX[193] = -15;
      swayX[194] = -15;
      swayX[195] = -15;
      swayX[196] = -15;
      swayX[197] = -15;
      swayX[198] = -15;
      swayX[199] = -15;
      swayX[200] = -15;
      swayX[201] = -15;
      swayX[202] = -15;
      swayX[203] = -15;
      swayX[204] = -15;
      swayX[205] = -15;
      swayX[206] = -15;
      swayX[207] = -14;
      swayX[208] = -14;
      swayX[209] = -14;
      swayX[210] = -14;
      swayX[211] = -14;
      swayX[212] = -14;
      swayX[213] = -13;
      swayX[214] = -13;
      swayX[215] = -13;
      swayX[216] = -13;
      swayX[217] = -13;
      swayX[218] = -12;
      swayX[219] = -12;
      swayX[220] = -12;
      swayX[221] = -12;
      swayX[222] = -11;
      swayX[223] = -11;
      swayX[224] = -11;
      swayX[225] = -11;
      swayX[226] = -10;
      swayX[227] = -10;
      swayX[228] = -10;
      swayX[229] = -9;
      swayX[230] = -9;
      swayX[231] = -9;
      swayX[232] = -8;
      swayX[233] = -8;
      swayX[234] = -8;
      swayX[235] = -7;
      swayX[236] = -7;
      swayX[237] = -7;
      swayX[238] = -6;
      swayX[239] = -6;
      swayX[240] = -6;
      swayX[241] = -5;
      swayX[242] = -5;
      swayX[243] = -5;
      swayX[244] = -4;
      swayX[245] = -4;
      swayX[246] = -3;
      swayX[247] = -3;
      swayX[248] = -3;
      swayX[249] = -2;
      swayX[250] = -2;
      swayX[251] = -1;
      swayX[252] = -1;
      swayX[253] = -1;
      SWAY_X = swayX;
      byte[] swayY = new byte[256];
      swayY[6] = 1;
      swayY[7] = 1;
      swayY[8] = 1;
      swayY[9] = 1;
      swayY[10] = 1;
      swayY[11] = 2;
      swayY[12] = 2;
      swayY[13] = 2;
      swayY[14] = 2;
      swayY[15] = 2;
      swayY[16] = 3;
      swayY[17] = 3;
      swayY[18] = 3;
      swayY[19] = 3;
      swayY[20] = 3;
      swayY[21] = 3;
      swayY[22] = 4;
      swayY[23] = 4;
      swayY[24] = 4;
      swayY[25] = 4;
      swayY[26] = 4;
      swayY[27] = 4;
      swayY[28] = 5;
      swayY[29] = 5;
      swayY[30] = 5;
      swayY[31] = 5;
      swayY[32] = 5;
      swayY[33] = 5;
      swayY[34] = 5;
      swayY[35] = 6;
      swayY[36] = 6;
      swayY[37] = 6;
      swayY[38] = 6;
      swayY[39] = 6;
      swayY[40] = 6;
      swayY[41] = 6;
      swayY[42] = 6;
      swayY[43] = 6;
      swayY[44] = 7;
      swayY[45] = 7;
      swayY[46] = 7;
      swayY[47] = 7;
      swayY[48] = 7;
      swayY[49] = 7;
      swayY[50] = 7;
      swayY[51] = 7;
      swayY[52] = 7;
      swayY[53] = 7;
      swayY[54] = 7;
      swayY[55] = 7;
      swayY[56] = 7;
      swayY[57] = 7;
      swayY[58] = 7;
      swayY[59] = 7;
      swayY[60] = 7;
      swayY[61] = 7;
      swayY[62] = 7;
      swayY[63] = 7;
      swayY[64] = 8;
      swayY[65] = 7;
      swayY[66] = 7;
      swayY[67] = 7;
      swayY[68] = 7;
      swayY[69] = 7;
      swayY[70] = 7;
      swayY[71] = 7;
      swayY[72] = 7;
      swayY[73] = 7;
      swayY[74] = 7;
      swayY[75] = 7;
      swayY[76] = 7;
      swayY[77] = 7;
      swayY[78] = 7;
      swayY[79] = 7;
      swayY[80] = 7;
      swayY[81] = 7;
      swayY[82] = 7;
      swayY[83] = 7;
      swayY[84] = 7;
      swayY[85] = 6;
      swayY[86] = 6;
      swayY[87] = 6;
      swayY[88] = 6;
      swayY[89] = 6;
      swayY[90] = 6;
      swayY[91] = 6;
      swayY[92] = 6;
      swayY[93] = 6;
      swayY[94] = 5;
      swayY[95] = 5;
      swayY[96] = 5;
      swayY[97] = 5;
      swayY[98] = 5;
      swayY[99] = 5;
      swayY[100] = 5;
      swayY[101] = 4;
      swayY[102] = 4;
      swayY[103] = 4;
      swayY[104] = 4;
      swayY[105] = 4;
      swayY[106] = 4;
      swayY[107] = 3;
      swayY[108] = 3;
      swayY[109] = 3;
      swayY[110] = 3;
      swayY[111] = 3;
      swayY[112] = 3;
      swayY[113] = 2;
      swayY[114] = 2;
      swayY[115] = 2;
      swayY[116] = 2;
      swayY[117] = 2;
      swayY[118] = 1;
      swayY[119] = 1;
      swayY[120] = 1;
      swayY[121] = 1;
      swayY[122] = 1;
      swayY[134] = -1;
      swayY[135] = -1;
      swayY[136] = -1;
      swayY[137] = -1;
      swayY[138] = -1;
      swayY[139] = -2;
      swayY[140] = -2;
      swayY[141] = -2;
      swayY[142] = -2;
      swayY[143] = -2;
      swayY[144] = -3;
      swayY[145] = -3;
      swayY[146] = -3;
      swayY[147] = -3;
      swayY[148] = -3;
      swayY[149] = -3;
      swayY[150] = -4;
      swayY[151] = -4;
      swayY[152] = -4;
      swayY[153] = -4;
      swayY[154] = -4;
      swayY[155] = -4;
      swayY[156] = -5;
      swayY[157] = -5;
      swayY[158] = -5;
      swayY[159] = -5;
      swayY[160] = -5;
      swayY[161] = -5;
      swayY[162] = -5;
      swayY[163] = -6;
      swayY[164] = -6;
      swayY[165] = -6;
      swayY[166] = -6;
      swayY[167] = -6;
      swayY[168] = -6;
      swayY[169] = -6;
      swayY[170] = -6;
      swayY[171] = -6;
      swayY[172] = -7;
      swayY[173] = -7;
      swayY[174] = -7;
      swayY[175] = -7;
      swayY[176] = -7;
      swayY[177] = -7;
      swayY[178] = -7;
      swayY[179] = -7;
      swayY[180] = -7;
      swayY[181] = -7;
      swayY[182] = -7;
      swayY[183] = -7;
      swayY[184] = -7;
      swayY[185] = -7;
      swayY[186] = -7;
      swayY[187] = -7;
      swayY[188] = -7;
      swayY[189] = -7;
      swayY[190] = -7;
      swayY[191] = -7;
      swayY[192] = -8;
      swayY[193] = -7;
      swayY[194] = -7;
      swayY[195] = -7;
      swayY[196] = -7;
      swayY[197] = -7;
      swayY[198] = -7;
      swayY[199] = -7;
      swayY[200] = -7;
      swayY[201] = -7;
      swayY[202] = -7;
      swayY[203] = -7;
      swayY[204] = -7;
      swayY[205] = -7;
      swayY[206] = -7;
      swayY[207] = -7;
      swayY[208] = -7;
      swayY[209] = -7;
      swayY[210] = -7;
      swayY[211] = -7;
      swayY[212] = -7;
      swayY[213] = -6;
      swayY[214] = -6;
      swayY[215] = -6;
      swayY[216] = -6;
      swayY[217] = -6;
      swayY[218] = -6;
      swayY[219] = -6;
      swayY[220] = -6;
      swayY[221] = -6;
      swayY[222] = -5;
      swayY[223] = -5;
      swayY[224] = -5;
      swayY[225] = -5;
      swayY[226] = -5;
      swayY[227] = -5;
      swayY[228] = -5;
      swayY[229] = -4;
      swayY[230] = -4;
      swayY[231] = -4;
      swayY[232] = -4;
      swayY[233] = -4;
      swayY[234] = -4;
      swayY[235] = -3;
      swayY[236] = -3;
      swayY[237] = -3;
      swayY[238] = -3;
      swayY[239] = -3;
      swayY[240] = -3;
      swayY[241] = -2;
      swayY[242] = -2;
      swayY[243] = -2;
      swayY[244] = -2;
      swayY[245] = -2;
      swayY[246] = -1;
      swayY[247] = -1;
      swayY[248] = -1;
      swayY[249] = -1;
      swayY[250] = -1;
      SWAY_Y = swayY;
      // Listed as 16 rows of 16 values, so the 255 mask in updateFleet never runs past the end.
      RANDOM_TABLE = new byte[]{
         25, 8, 15, 26, 47, 8, 35, 11, 24, 6, 4, 19, 13, 18, 49, 26,
         38, 32, 38, 39, 41, 7, 31, 15, 17, 45, 25, 20, 30, 39, 46, 43,
         43, 33, 37, 29, 19, 17, 10, 41, 20, 23, 48, 6, 10, 47, 36, 20,
         39, 37, 47, 1, 15, 37, 12, 29, 2, 47, 15, 2, 22, 45, 28, 5,
         28, 12, 24, 11, 23, 20, 43, 21, 17, 19, 2, 8, 26, 34, 4, 20,
         38, 12, 17, 11, 14, 15, 44, 1, 32, 19, 33, 36, 46, 11, 41, 48,
         38, 21, 33, 40, 7, 13, 6, 43, 37, 10, 6, 14, 40, 10, 28, 35,
         9, 49, 12, 21, 37, 43, 44, 48, 19, 21, 6, 22, 11, 49, 32, 30,
         12, 22, 39, 3, 23, 7, 12, 47, 30, 49, 23, 39, 37, 19, 23, 26,
         4, 29, 17, 7, 38, 35, 22, 35, 4, 48, 27, 37, 28, 31, 39, 9,
         15, 14, 34, 14, 28, 20, 15, 22, 28, 24, 30, 20, 6, 12, 1, 48,
         5, 18, 32, 17, 27, 17, 28, 23, 8, 30, 8, 27, 14, 43, 41, 42,
         44, 29, 27, 8, 32, 34, 13, 5, 40, 9, 21, 17, 41, 6, 13, 8,
         23, 19, 25, 25, 17, 26, 6, 25, 30, 36, 27, 17, 40, 29, 13, 33,
         27, 39, 44, 44, 3, 40, 45, 32, 8, 15, 8, 14, 42, 26, 1, 10,
         1, 17, 31, 26, 27, 7, 41, 1, 1, 18, 30, 1, 31, 45, 18, 36
      };
      // Entries not assigned here stay zero, which still selects the first background tile.
      byte[] tiles = new byte[32];
      tiles[0] = 1;
      tiles[1] = 1;
      tiles[2] = 1;
      tiles[3] = 2;
      tiles[4] = 1;
      tiles[5] = 1;
      tiles[6] = 1;
      tiles[8] = 1;
      tiles[9] = 1;
      tiles[10] = 1;
      tiles[11] = 2;
      tiles[12] = 1;
      tiles[13] = 1;
      tiles[14] = 1;
      tiles[15] = 1;
      tiles[16] = 2;
      tiles[17] = 1;
      tiles[18] = 1;
      tiles[19] = 1;
      tiles[20] = 1;
      tiles[21] = 2;
      tiles[22] = 1;
      tiles[23] = 1;
      tiles[24] = 1;
      tiles[26] = 1;
      tiles[27] = 1;
      tiles[28] = 1;
      tiles[29] = 1;
      tiles[30] = 1;
      BACKGROUND_TILES = tiles;
   }

   /**
    * On a boss wave, sets bossStage to bossHits divided by 10, capped at 4; for example, 27 hits
    * gives stage 2. Otherwise it scans the grid from cell 23 down to cell 0 in rows of 6. allEmpty
    * is never reset between rows, so once a live alien is found, no higher row is counted.
    * emptyRows therefore counts only the unbroken run of empty rows from the bottom. If all 24
    * cells are empty, the count reaches 4 and the wave is marked cleared.
    */
   void updateDifficulty() {
      if (this.bossLevel == 1) {
         this.bossStage = 0;
         if (this.bossHits >= 10) {
            this.bossStage = 1;
         }

         if (this.bossHits >= 20) {
            this.bossStage = 2;
         }

         if (this.bossHits >= 30) {
            this.bossStage = 3;
         }

         if (this.bossHits >= 40) {
            this.bossStage = 4;
         }
      } else {
         // Example: if cells 18 to 23 are empty and cell 15 is alive, the first pass adds 1, the
         // second clears allEmpty, and emptyRows ends at 1.
         this.emptyRows = 0;
         int allEmpty = 1;
         int index = 23;
         int row = 0;

         // count the empty rows from the bottom of the formation
         do {
            int column = 0;

            do {
               if (this.aliens[index--] > 0) {
                  allEmpty = 0;
               }
            } while(++column < 6);

            if (allEmpty == 1) {
               ++this.emptyRows;
            }
         } while(++row < 4);

         if (allEmpty == 1) {
            this.state = 2;
         }
      }

   }

   /**
    * Clears visible first so that paint and the key handlers stop touching the images before they
    * are released. Any exception is caught and printed, so a failure partway leaves the remaining
    * fields as they were.
    */
   public void deactivate() {
      try {
         super.visible = false;
         this.laserSound.release();
         this.explosionSound.release();
         this.laserSound = null;
         this.explosionSound = null;
         this.statusBar.release();
         this.statusBar = null;

         int i;
         for (i = 0; i < 8; i++) {
            this.bossFrames[i].release();
         }

         this.bossFrames = null;

         for (i = 0; i < 3; i++) {
            this.backgroundTiles[i].release();
         }

         this.backgroundTiles = null;

         for (i = 0; i < 3; i++) {
            this.shipFrames[i].release();
         }

         this.shipFrames = null;

         for (i = 0; i < 16; i++) {
            this.alienFrames[i].release();
         }

         this.alienFrames = null;

         for (i = 0; i < 6; i++) {
            this.explosionFrames[i].release();
         }

         this.explosionFrames = null;

         for (i = 0; i < 9; i++) {
            this.spriteFrames[i].release();
         }

         this.spriteFrames = null;

         for (i = 0; i < 10; i++) {
            this.digitFrames[i].release();
         }

         this.digitFrames = null;
         this.aliens = null;
         this.shotX = null;
         this.shotY = null;
         this.shotActive = null;
         this.explosionX = null;
         this.explosionY = null;
         this.explosionActive = null;
         this.explosionTimer = null;
         this.explosionFrame = null;
         System.gc();
      } catch (Exception e) {
         System.out.println("gameclose: " + e.toString());
      }
   }

   public ShooterGame() {
      super("game");
   }

   /**
    * Draws and then updates in the same call, so each frame shows the positions from before that
    * frame's movement.
    */
   public void paint(Graphics graphics) {
      if (super.visible) {
         try {
            // Shifting by 5 turns milliseconds into 32-millisecond units, the same unit as delta.
            this.frameTime = (int)(System.currentTimeMillis() >> 5);
            if (this.clearScreen == 1) {
               graphics.setClip(0, 0, this.getWidth(), this.getHeight());
               graphics.setColor(0);
               graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
               this.clearScreen = 0;
            }

            graphics.setClip(super.clipX, super.clipY, super.clipWidth, super.clipHeight);
            this.drawStarBackground(graphics);
            this.drawFleet(graphics);
            this.drawPlayerAndShots(graphics);
            this.drawHud(graphics);
            this.updateFleet();
            this.updateGame();
            this.updateExplosions();
            this.checkShotHits();
            // updateDifficulty runs only during play, so the wave-cleared check cannot fire again
            // while a wave is entering, being cleared or ending in a lost ship.
            if (this.state != 0) {
               return;
            }

            this.updateDifficulty();
         } catch (Exception e) {
            System.out.println("gamepaint: " + e.toString());
         }
      }
   }

   /**
    * Every press first clears all direction and fire flags, so only the most recent key counts and
    * pressing a second direction cancels the first.
    */
   public void keyPressed(int keyCode) {
      if (super.visible) {
         int action = this.getGameAction(keyCode);
         this.keyUp = this.keyDown = this.keyLeft = this.keyRight = this.keyFire = 0;
         if (action == UP || keyCode == KEY_NUM2) {
            this.keyUp = 1;
         }

         if (action == DOWN || keyCode == KEY_NUM8) {
            this.keyDown = 1;
         }

         if (action == RIGHT || keyCode == KEY_NUM6) {
            this.keyRight = 1;
         }

         if (action == LEFT || keyCode == KEY_NUM4) {
            this.keyLeft = 1;
         }

         // Pressing fire during the cooldown is ignored entirely, so it does not queue a shot for
         // later.
         if (action == FIRE || keyCode == -6 || keyCode == KEY_NUM5) {
            if (this.fireCooldown > 8) {
               this.fireCooldown = 0;
               this.keyFire = 1;
            }
         }

         // The star key or key code -7 switches to the pause screen.
         if (keyCode == KEY_STAR || keyCode == -7) {
            this.show(this.pauseScreen);
         }

      }
   }

   /**
    * Must run before startWave, which writes into the aliens array allocated here. It starts the
    * ship at (80, 174) and sets state to 1, so each game opens with the wave-entering slide.
    */
   void initGame() {
      this.player.shipX = 80;
      this.player.shipY = 174;
      this.player.shipHit = 0;
      this.player.length = 0;
      this.player.shotIndex = 0;
      this.player.credits = 3;
      this.player.shipFrame = 0;
      this.shotX = new int[8];
      this.shotY = new int[8];
      this.shotActive = new int[8];
      this.explosionX = new int[8];
      this.explosionY = new int[8];
      this.explosionActive = new int[8];
      this.explosionTimer = new int[8];
      this.explosionFrame = new int[8];
      int i = 0;

      do {
         this.shotActive[i] = 0;
         this.explosionActive[i] = 0;
      } while(++i < 8);

      this.aliens = new byte[24];
      this.explosionCount = 0;
      // Capped at 7 so explosionCount, used as a slot index in checkShotHits, never reaches the
      // arrays' length of 8.
      this.maxExplosions = 7;
      this.emptyRows = 0;
      this.bombType = 0;
      this.keyLeft = 0;
      this.keyRight = 0;
      this.keyUp = 0;
      this.keyDown = 0;
      this.keyFire = 0;
      this.state = 1;
      this.stateTimer = 0;
      this.fireCooldown = 0;
   }

   /**
    * The status bar rests at y 192. While a wave enters, it slides up from 208 by a quarter of
    * stateTimer, reaching 192 when stateTimer hits 64. In the cleared and ship-lost states it
    * slides down by the same rate.
    */
   void drawHud(Graphics graphics) {
      int barY = 192;
      if (this.state == 1) {
         barY = 208 - (this.stateTimer >> 2);
      }

      if (this.state > 1) {
         barY = 192 + (this.stateTimer >> 2);
      }

      this.statusBar.draw(graphics, super.offsetX, super.offsetY + barY);
      int score = this.player.score;
      int digit1;
      int digit2;
      int digit3;
      int digit4;
      int digit5;
      // Shows only the last five digits of the score; for example, 1230 draws 0 1 2 3 0, and a
      // score of 0 or less draws five zeros.
      if (score > 0) {
         digit1 = score / 10000 % 10;
         digit2 = score / 1000 % 10;
         digit3 = score / 100 % 10;
         digit4 = score / 10 % 10;
         digit5 = score % 10;
      } else {
         digit1 = 0;
         digit2 = 0;
         digit3 = 0;
         digit4 = 0;
         digit5 = 0;
      }

      int x = 42;
      this.digitFrames[digit1].draw(graphics, super.offsetX + x, super.offsetY + barY + 7);
      x = x + 6;
      this.digitFrames[digit2].draw(graphics, super.offsetX + x, super.offsetY + barY + 7);
      x = x + 6;
      this.digitFrames[digit3].draw(graphics, super.offsetX + x, super.offsetY + barY + 7);
      x = x + 6;
      this.digitFrames[digit4].draw(graphics, super.offsetX + x, super.offsetY + barY + 7);
      x = x + 6;
      this.digitFrames[digit5].draw(graphics, super.offsetX + x, super.offsetY + barY + 7);
      x = x + 6;
      int levelX = 156;
      // The wave counter is zero-based, so it is shown plus one as two digits; wave 9 is drawn as
      // 10.
      int level = this.player.wave + 1;
      int levelTens = level / 10 % 10;
      int levelOnes = level % 10;
      this.digitFrames[levelTens].draw(graphics, super.offsetX + levelX, super.offsetY + barY + 7);
      levelX += 6;
      this.digitFrames[levelOnes].draw(graphics, super.offsetX + levelX, super.offsetY + barY + 7);
      levelX += 6;
   }

   /**
    * Builds a new fleet above the screen, with dropY set to -128 so it slides in. Later waves
    * descend and bomb more often. descentInterval is 128 minus 4 per wave, but never below 64; for
    * example, wave 10 gives 88. bombInterval is 64 minus 8 per wave, but never below 32; for
    * example, wave 3 gives 40 and wave 5 is held at 32.
    */
   void initFleet() {
      this.fleet = new PlayerStats();
      this.fleet.dropY = -128;
      this.fleet.descent = 0;
      this.fleet.descentTimer = 0;
      this.fleet.health = 0;
      this.fleet.lives = 0;
      this.fleet.ammo = 0;
      this.fleet.x = 0;
      this.fleet.y = -128;
      this.fleet.bombTimer = 0;
      this.fleet.swaySpeed = 16;
      this.fleet.descentInterval = 128 - (this.player.wave << 2);
      if (this.fleet.descentInterval < 64) {
         this.fleet.descentInterval = 64;
      }

      this.fleet.bombInterval = 64 - (this.player.wave << 3);
      if (this.fleet.bombInterval < 32) {
         this.fleet.bombInterval = 32;
      }

      this.fleet.swaySpeed = 16;
      this.fleet.bombActive = 0;
      this.bomberIndex = 0;
   }

   /**
    * Positions the fleet from the two sway tables, moves or launches the one bomb, and lowers the
    * fleet over time. It sets state 3 when the fleet sinks too far.
    */
   void updateFleet() {
      this.fleet.x = SWAY_X[this.fleet.swayPhaseX & 255] + 40;
      this.fleet.y = SWAY_Y[this.fleet.swayPhaseY & 255] + this.fleet.dropY + 16;
      if (this.bossStage < 4) {
         // The horizontal phase advances by swaySpeed divided by 8 per tick: 2 at the starting
         // speed of 16 and 16 at the cap of 128. Sway freezes once the boss reaches stage 4.
         this.fleet.swayPhaseX = (int)(this.fleet.swayPhaseX + this.delta * (this.fleet.swaySpeed >> 3));
         this.fleet.swayPhaseY = (int)(this.fleet.swayPhaseY + this.delta);
      }

      if (this.fleet.bombActive == 1) {
         // The bomb falls 2 pixels per tick and is removed below y 160.
         this.fleet.bombY = (int)(this.fleet.bombY + (this.delta << 1));
         if (this.fleet.bombY > 160) {
            this.fleet.bombActive = 0;
         }

         // the bomb hits the player's ship
         if (this.fleet.bombY > this.player.shipY - 8
               && this.fleet.bombX > this.player.shipX - 4
               && this.fleet.bombX < this.player.shipX + 12) {
            // A bomb that touches the ship outside of play is simply removed. A hit during play
            // takes explosion slot 0 and sets explosionCount to 1, replacing any explosions
            // already running.
            if (this.state == 0) {
               if (this.player.soundMode > 0) {
                  this.explosionSound.play();
               }

               this.explosionX[0] = this.player.shipX;
               this.explosionY[0] = this.player.shipY;
               this.explosionActive[0] = 1;
               this.explosionTimer[0] = 0;
               this.explosionFrame[0] = 0;
               this.explosionCount = 1;
               this.player.shipHit = 1;
               this.player.length = 0;
            }

            this.fleet.bombActive = 0;
         }
      } else if (this.state == 0) {
         // Counts frames rather than ticks, and only while no bomb is falling.
         ++this.fleet.bombTimer;
         if (this.fleet.bombTimer >= this.fleet.bombInterval) {
            if (this.bossLevel == 1) {
               this.bomberIndex = 17 + RANDOM_TABLE[this.fleet.randomIndex++ & 255] % 6;
            } else {
               this.bomberIndex = RANDOM_TABLE[this.fleet.randomIndex++ & 255] % 24;
            }

            // If the chosen cell is empty, the bomb is not launched and bombTimer is not reset, so
            // the next frame tries another random cell. On a boss wave, the pick is limited to
            // cells 17 to 22 and always fires until stage 4.
            if (this.bossLevel == 1 && this.bossStage < 4 || this.aliens[this.bomberIndex] != 0) {
               // The bomb starts near the chosen cell. For example, cell 20 sits in column 2 and
               // row 3, so the bomb starts at fleet.x + 36 and fleet.y + 38.
               this.fleet.bombX = this.fleet.x + (this.bomberIndex % 6 << 4) + 4;
               this.fleet.bombY = this.fleet.y + this.bomberIndex / 6 * 10 + 8;
               this.fleet.bombActive = 1;
               this.fleet.bombTimer = 0;
               this.bombType = this.aliens[this.bomberIndex] & 7;
            }
         }
      }

      // While dropY is negative, the fleet slides down one pixel per tick. After that, dropY
      // follows descent, which grows by one pixel every descentInterval ticks.
      if (this.fleet.dropY < 0) {
         this.fleet.dropY = (int)(this.fleet.dropY + this.delta);
      } else {
         this.fleet.dropY = this.fleet.descent;
      }

      this.fleet.descentTimer = (int)(this.fleet.descentTimer + this.delta);
      if (this.fleet.descentTimer >= this.fleet.descentInterval) {
         ++this.fleet.descent;
         // The limit grows with the empty bottom rows. For example, with 2 empty rows the ship is
         // lost once descent passes 160.
         if (this.fleet.descent > 144 + (this.emptyRows << 3)) {
            this.state = 3;
         }

         this.fleet.descentTimer = 0;
      }
   }

   /**
    * Each active explosion shows a new frame after at least 2 ticks. After its sixth frame it is
    * switched off and explosionCount drops by one.
    */
   void updateExplosions() {
      if (this.explosionCount > 0) {
         for(int i = 0; i < this.explosionCount; ++i) {
            if (this.explosionActive[i] == 1) {
               this.explosionTimer[i] = (int)(this.explosionTimer[i] + this.delta);
               if (this.explosionTimer[i] >= 2) {
                  ++this.explosionFrame[i];
                  if (this.explosionFrame[i] == 6) {
                     this.explosionActive[i] = 0;
                     this.explosionFrame[i] = 0;
                     --this.explosionCount;
                  }

                  this.explosionTimer[i] = 0;
               }
            }
         }
      }

   }

   /**
    * Clears only the flag of the released key. A fire flag already consumed by updateGame stays at
    * 0 either way.
    */
   public void keyReleased(int keyCode) {
      if (super.visible) {
         int action = this.getGameAction(keyCode);
         if (action == UP || keyCode == KEY_NUM2) {
            this.keyUp = 0;
         }

         if (action == DOWN || keyCode == KEY_NUM8) {
            this.keyDown = 0;
         }

         if (action == RIGHT || keyCode == KEY_NUM6) {
            this.keyRight = 0;
         }

         if (action == LEFT || keyCode == KEY_NUM4) {
            this.keyLeft = 0;
         }

         if (action == FIRE || keyCode == KEY_NUM5) {
            this.keyFire = 0;
         }

      }
   }

   /**
    * Loads one image sheet at a time, crops the frames it needs, then releases the sheet and calls
    * System.gc before loading the next, so only one full sheet is held at once. After loading, it
    * sets up the game, fleet and first wave. It resets the clock so loading time does not count as
    * a tick. visible is set last, so paint never runs with frames half loaded.
    */
   public void prepare() {
      try {
         Hooks.onPointer(0, 100);
         this.player = (LanguageFile)this.get("playerdata");
         this.highScores = (HighScores)this.get("highscores");
         this.startTime = System.currentTimeMillis();
         this.sheet = new PixelBuffer("spacebg.mbp");
         this.backgroundTiles = new PixelBuffer[3];
         int i = 0;

         do {
            this.backgroundTiles[i] = this.sheet.crop(0, i * 64, 176, 64);
         } while(++i < 3);

         this.sheet.release();
         this.sheet = null;
         System.gc();
         this.sheet = new PixelBuffer("bigship.mbp");
         int frame = 0;
         this.bossFrames = new PixelBuffer[8];
         int row = 0;

         do {
            // The boss has 8 frames of 80 by 40 pixels, stacked vertically: frames 0 to 3 from
            // this sheet and 4 to 7 from the next one.
            this.bossFrames[frame++] = this.sheet.crop(0, row * 40, 80, 40);
         } while(++row < 4);

         this.sheet.release();
         this.sheet = null;
         System.gc();
         this.sheet = new PixelBuffer("bigship2.mbp");
         frame = 4;
         row = 0;

         do {
            this.bossFrames[frame++] = this.sheet.crop(0, row * 40, 80, 40);
         } while(++row < 4);

         this.sheet.release();
         this.sheet = null;
         System.gc();
         this.statusBar = new PixelBuffer("statusbg.mbp");
         this.sheet = new PixelBuffer("ship.mbp");
         this.shipFrames = new PixelBuffer[3];
         i = 0;

         do {
            this.shipFrames[i] = this.sheet.crop(i * 16, 0, 16, 16);
         } while(++i < 3);

         this.sheet.release();
         this.sheet = null;
         System.gc();
         this.sheet = new PixelBuffer("explosion.mbp");
         this.explosionFrames = new PixelBuffer[6];
         i = 0;

         do {
            this.explosionFrames[i] = this.sheet.crop(i * 8, 0, 8, 8);
         } while(++i < 6);

         this.sheet.release();
         this.sheet = null;
         System.gc();
         this.sheet = new PixelBuffer("sprites.mbp");
         this.spriteFrames = new PixelBuffer[9];
         i = 0;

         do {
            this.spriteFrames[i] = this.sheet.crop(i * 8, 0, 8, 8);
         } while(++i < 9);

         this.sheet.release();
         this.sheet = null;
         System.gc();
         this.sheet = new PixelBuffer("aliens.mbp");
         this.alienFrames = new PixelBuffer[32];
         frame = 0;
         int column = 0;

         // Crops 16 frames of 16 by 9 pixels, column by column, so frame = column * 4 + row.
         // drawFleet adds a pose base of 0, 4, 8 or 12 to alien - 1. That lookup stays among the
         // 16 filled slots only for alien values 1 to 4.
         do {
            row = 0;

            do {
               this.alienFrames[frame++] = this.sheet.crop(column * 16, row * 16 + 2, 16, 9);
            } while(++row < 4);
         } while(++column < 4);

         this.sheet.release();
         this.sheet = null;
         System.gc();
         this.sheet = new PixelBuffer("numbers.mbp");
         this.digitFrames = new PixelBuffer[10];
         i = 0;

         do {
            this.digitFrames[i] = this.sheet.crop(0, i * 8, 6, 8);
         } while(++i < 10);

         this.sheet.release();
         this.sheet = null;
         System.gc();
         this.laserSound = new SoundPlayer("laser4", 1);
         this.explosionSound = new SoundPlayer("explode", 1);
         this.initGame();
         this.initFleet();
         this.startWave();
         this.startTime = System.currentTimeMillis();
         this.lastTime = this.startTime;
         // Starts delta at 1 so the first frame moves things one tick before updateGame measures
         // real time.
         this.delta = 1L;
         this.frameTime = 0;
         this.spareCounter = 0;
         if (this.getWidth() > 176 || this.getHeight() > 208) {
            this.clearScreen = 1;
         }

         super.visible = true;
      } catch (Exception e) {
         System.out.println("gamestart: " + e.toString());
      }
   }

   void drawPlayerAndShots(Graphics graphics) {
      // While the ship is lost, it is drawn for 4 ticks and hidden for 4, following stateTimer &
      // 7.
      if (this.state == 3) {
         // blink the destroyed ship
         if ((this.stateTimer & 7) < 4) {
            this.shipFrames[this.player.shipFrame].draw(graphics, super.offsetX + this.player.shipX, super.offsetY + this.player.shipY);
         }
      } else {
         this.shipFrames[this.player.shipFrame].draw(graphics, super.offsetX + this.player.shipX, super.offsetY + this.player.shipY);
      }

      int i = 0;

      do {
         if (this.shotActive[i] == 1) {
            this.spriteFrames[4].draw(graphics, super.offsetX + this.shotX[i], super.offsetY + this.shotY[i]);
         }
      } while(++i < 8);

      if (this.explosionCount > 0) {
         for(int j = 0; j < this.explosionCount; ++j) {
            if (this.explosionActive[j] == 1) {
               this.explosionFrames[this.explosionFrame[j]].draw(graphics, super.offsetX + this.explosionX[j], super.offsetY + this.explosionY[j]);
            }
         }
      }

   }

   /**
    * Measures ticks, then moves the ship and fires, then advances the state timers, then moves the
    * shots.
    */
   void updateGame() {
      long currentTime = System.currentTimeMillis();
      long elapsed = currentTime - this.startTime;
      // lastTime moves only when at least one whole tick has passed, so short frames add up. For
      // example, two frames 20 ms apart give delta 0 and then 1.
      this.delta = currentTime - this.lastTime >> 5;
      if (this.delta > 0L) {
         this.lastTime = currentTime;
      }

      this.fireCooldown = (int)(this.fireCooldown + this.delta);
      if (this.state == 0) {
         if (this.player.shipHit == 1) {
            this.player.shipFrame = 0;
            this.state = 3;
         } else {
            this.player.shipFrame = 0;
            // Bounds are checked before the step, so the ship can pass a limit by up to delta - 1
            // pixels; for example, x 1 with delta 3 ends at -2.
            if (this.keyLeft == 1 && this.player.shipX > 0) {
               this.player.shipX = (int)(this.player.shipX - this.delta);
               this.player.shipFrame = 1;
            }

            if (this.keyRight == 1 && this.player.shipX < 160) {
               this.player.shipX = (int)(this.player.shipX + this.delta);
               this.player.shipFrame = 2;
            }

            if (this.keyUp == 1 && this.player.shipY > 160) {
               this.player.shipY = (int)(this.player.shipY - this.delta);
            }

            if (this.keyDown == 1 && this.player.shipY < 176) {
               this.player.shipY = (int)(this.player.shipY + this.delta);
            }

            if (this.keyFire == 1) {
               if (this.player.soundMode > 0) {
                  this.laserSound.play();
               }

               // The shot starts 4 pixels right of and 8 above the ship. The index wraps through 8
               // slots with & 7, so a ninth shot reuses the oldest slot even if it is still
               // flying.
               this.shotX[this.player.shotIndex] = this.player.shipX + 4;
               this.shotY[this.player.shotIndex] = this.player.shipY - 8;
               this.shotActive[this.player.shotIndex++] = 1;
               this.player.shotIndex = this.player.shotIndex & 7;
               this.keyFire = 0;
            }
         }
      }

      if (this.state == 1) {
         this.stateTimer = (int)(this.stateTimer + this.delta);
         if (this.stateTimer > 64) {
            this.state = 0;
            this.stateTimer = 0;
         }
      }

      if (this.state == 2) {
         this.stateTimer = (int)(this.stateTimer + this.delta);
         if (this.stateTimer > 64) {
            // Past wave 32 the complete screen is shown, but the next fleet and wave are still set
            // up in this call.
            ++this.player.wave;
            if (this.player.wave > 32) {
               this.show(this.completeScreen);
            }

            this.initFleet();
            this.startWave();
            this.state = 1;
            this.stateTimer = 0;
         }
      }

      if (this.state == 3) {
         this.stateTimer = (int)(this.stateTimer + this.delta);
         // After 32 ticks of blinking, one life is removed and the game-over or life-lost screen
         // is shown, depending on whether any lives remain.
         if (this.stateTimer > 31) {
            --this.player.lives;
            if (this.player.lives == 0) {
               this.show(this.gameOverScreen);
            } else {
               this.show(this.lifeLostScreen);
            }
         }
      }

      int i = 0;

      do {
         if (this.shotActive[i] == 1) {
            // Shots rise 2 pixels per tick, twice the ship's speed, and are freed once above y 0.
            this.shotY[i] = (int)(this.shotY[i] - (this.delta << 1));
            if (this.shotY[i] < 0) {
               this.shotActive[i] = 0;
            }
         }
      } while(++i < 8);
   }

   void drawFleet(Graphics graphics) {
      int y = super.offsetY + this.fleet.y;
      int index = 0;
      // The boss frame equals bossStage while the stage is below 3. From stage 3 on, every 4th
      // tick advances the frame toward 7, playing the explosion sound and adding 10 points. From
      // frame 2 that is 5 steps and 50 points. The next tick after frame 7 ends the boss wave.
      if (this.bossLevel == 1) {
         int x = super.offsetX + this.fleet.x;
         this.bossFrames[this.bossFrame].draw(graphics, x, y);
         this.bossTimer = (int)(this.bossTimer + this.delta);
         if (this.bossTimer > 3) {
            if (this.bossStage < 3) {
               this.bossFrame = this.bossStage;
            } else if (this.bossFrame < 7) {
               if (this.player.soundMode > 0) {
                  this.explosionSound.play();
               }

               ++this.bossFrame;
               this.player.score += 10;
            } else {
               this.bossLevel = 0;
               this.state = 2;
            }

            this.bossTimer = 0;
         }
      } else {
         int frameBase;
         // The two sway phases pick one of four poses: 8 is added in one half of the vertical
         // cycle and 4 in one half of the horizontal cycle.
         if ((this.fleet.swayPhaseY - 64 & 255) < 128) {
            frameBase = 8;
         } else {
            frameBase = 0;
         }

         if ((this.fleet.swayPhaseX & 255) < 128) {
            frameBase += 4;
         }

         for(int row = 0; row < 4; ++row) {
            int x = super.offsetX + this.fleet.x;

            for(int column = 0; column < 6; ++column) {
               byte alien = this.aliens[index++];
               if (alien > 0) {
                  this.alienFrames[frameBase + alien - 1].draw(graphics, x, y);
               }

               x += 16;
            }

            y += 10;
         }
      }

      if (this.fleet.bombActive == 1) {
         this.spriteFrames[6].draw(graphics, super.offsetX + this.fleet.bombX, super.offsetY + this.fleet.bombY);
      }

   }

   /**
    * Scrolls downward one pixel per 32 ms, wrapping every 64 pixels. Every 64 units of frameTime
    * the tile sequence moves on one entry. Five 64-pixel tiles are drawn upward from y 192 +
    * scroll, covering the 208-pixel play height at any offset.
    */
   void drawStarBackground(Graphics graphics) {
      int y = super.offsetY + 192 + (this.frameTime & 63);
      int tile = (this.frameTime & 2047) >> 6;

      for(int i = 0; i < 5; ++i) {
         this.backgroundTiles[BACKGROUND_TILES[tile++ & 31]].draw(graphics, super.offsetX, y);
         y -= 64;
      }

   }

   /**
    * Treats the fleet as a 96 by 40 box of 16 by 10 cells. The comparisons are strict, so a point
    * exactly on the left or top edge misses.
    */
   void checkShotHits() {
      int i = 0;

      do {
         if (this.shotActive[i] == 1) {
            int x = this.shotX[i] + 2;
            int y = this.shotY[i];
            if (y > this.fleet.y && y < this.fleet.y + 40) {
               if (x > this.fleet.x && x < this.fleet.x + 96) {
                  // Example: with the fleet at (40, 20) and the shot point at (75, 45), column =
                  // 35 >> 4 = 2 and row = 25 / 10 = 2, so the cell is 14.
                  int column = x - this.fleet.x >> 4;
                  int row = (y - this.fleet.y) / 10;
                  int cell = row * 6 + column;
                  // On a boss wave, any point in the box counts as a hit, even though all cells
                  // are empty.
                  if (this.aliens[cell] > 0 || this.bossLevel == 1) {
                     this.explosionX[this.explosionCount] = x - 2;
                     this.explosionY[this.explosionCount] = this.fleet.y + row * 10;
                     if (this.bossLevel == 0) {
                        this.aliens[cell] = 0;
                     } else {
                        ++this.bossHits;
                     }

                     this.explosionActive[this.explosionCount] = 1;
                     this.explosionTimer[this.explosionCount] = 0;
                     this.explosionFrame[this.explosionCount] = 0;
                     // When all 7 counted slots are busy, the count stays put and the same last
                     // slot is overwritten by each further hit.
                     if (this.explosionCount < this.maxExplosions) {
                        ++this.explosionCount;
                     }

                     // Each hit makes the fleet descend sooner, down to an interval of 16, and
                     // sway faster, up to a speed of 128.
                     if (this.fleet.descentInterval > 16) {
                        --this.fleet.descentInterval;
                     }

                     if (this.fleet.swaySpeed < 128) {
                        ++this.fleet.swaySpeed;
                     }

                     if (this.player.soundMode > 0) {
                        this.explosionSound.play();
                     }

                     this.player.score += 10;
                     this.shotActive[i] = 0;
                  }
               }
            }
         }
      } while(++i < 8);

   }

   /**
    * Fills the grid for the current wave and resets the boss counters. Boss waves are 8, 16, 24
    * and 32, with an empty grid; wave 0 is never a boss wave.
    */
   void startWave() {
      // every eighth wave is a boss wave
      if (this.player.wave > 0 && (this.player.wave & 7) == 0) {
         for(int i = 0; i < 24; ++i) {
            this.aliens[i] = 0;
         }

         this.bossLevel = 1;
      } else {
         // The addition binds before & 15, so the index is ((wave >> 4) + wave) & 15. For example,
         // wave 3 gives 3 (patternFour), and wave 17 gives 18 & 15 = 2 (patternThree).
         int patternIndex = (this.player.wave >> 4) + this.player.wave & 15;
         byte[] pattern = LanguageFile.patternOne;
         if (patternIndex == 0) {
            pattern = LanguageFile.patternOne;
         }

         if (patternIndex == 1) {
            pattern = LanguageFile.patternTwo;
         }

         if (patternIndex == 2) {
            pattern = LanguageFile.patternThree;
         }

         if (patternIndex == 3) {
            pattern = LanguageFile.patternFour;
         }

         if (patternIndex == 4) {
            pattern = LanguageFile.patternFive;
         }

         if (patternIndex == 5) {
            pattern = LanguageFile.patternSix;
         }

         if (patternIndex == 6) {
            pattern = LanguageFile.patternSeven;
         }

         if (patternIndex == 7) {
            pattern = LanguageFile.patternEight;
         }

         if (patternIndex == 8) {
            pattern = LanguageFile.patternNine;
         }

         if (patternIndex == 9) {
            pattern = LanguageFile.patternTen;
         }

         if (patternIndex == 10) {
            pattern = LanguageFile.patternEleven;
         }

         if (patternIndex == 11) {
            pattern = LanguageFile.patternTwelve;
         }

         if (patternIndex == 12) {
            pattern = LanguageFile.patternThirteen;
         }

         if (patternIndex == 13) {
            pattern = LanguageFile.patternFourteen;
         }

         if (patternIndex == 14) {
            pattern = LanguageFile.patternFifteen;
         }

         if (patternIndex == 15) {
            pattern = LanguageFile.patternSixteen;
         }

         int i = 0;

         // Copies all 24 cells, so each pattern must hold at least 24 entries.
         do {
            this.aliens[i] = pattern[i];
         } while(++i < 24);

         this.bossLevel = 0;
      }

      // Cleared on every wave, so a boss wave always starts at stage 0 with no hits.
      this.bossStage = 0;
      this.bossHits = 0;
      this.bossFrame = 0;
      this.bossTimer = 0;
   }
}

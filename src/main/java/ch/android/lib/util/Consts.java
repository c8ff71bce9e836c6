/*
 * Holds shared constants: the package name, integer codes for the game's main states, log tags, a
 * resource type name, a runtime debug switch and a -1 marker for unset values.
 */
package ch.android.lib.util;

public class Consts {
	public static final String PACKAGE_NAME = "ch.seedtwo.market";
	/**
	 * MAIN_STATE is an inner class, but every member is a static compile-time constant, so the
	 * codes are read as Consts.MAIN_STATE.MS_TITLE and no instance is needed. The codes run from 0
	 * to 38, and 9 is not assigned.
	 */
	public class MAIN_STATE {
		public static final int MS_LOGO				= 0;
		public static final int MS_TITLE			= 1;
		public static final int MS_GAMEMENU			= 2;
		public static final int MS_NEWGAME			= 3;
		public static final int MS_CONTINUEGAME		= 4;
		public static final int MS_GAMEHELP			= 5;
		public static final int MS_GAMEOPTION		= 6;
		public static final int MS_NETWORK			= 7;
		public static final int MS_GAMEQUESTION		= 8;
		public static final int MS_GAMELOADING		= 10;
		public static final int MS_GAMEPLAY			= 11;
		public static final int MS_SKKILLERINFOSAVE	= 12;
		public static final int MS_GAMEPOPUP		= 13;
		public static final int MS_STORE			= 14;
		public static final int MS_BLACKSMITH		= 15;
		public static final int MS_SELECTJOB		= 16;
		public static final int MS_WORLDMAP			= 17;
		public static final int MS_GAMEOVER			= 18;
		public static final int MS_WAREHOUSE		= 19;
		public static final int MS_GAMESCRIPT		= 20;
		public static final int MS_CHAPTERVIEW		= 21;
		public static final int MS_QUESTVIEW		= 22;
		public static final int MS_BRANDSHOP		= 23;
		public static final int MS_COLOSSEUM		= 24;
		public static final int MS_FIGHTING			= 25;
		public static final int MS_GAMETIP			= 26;
		public static final int MS_MOTEL			= 27;
		public static final int MS_TOWNPORTALSET	= 28;
		public static final int MS_CHANGETOWNPORTAL	= 29;
		public static final int MS_RACE				= 30;
		public static final int MS_STAFFROLL		= 31;
		public static final int MS_WARPGATESET		= 32;
		public static final int MS_GAMEZONE			= 33;
		public static final int MS_GAMEGIFT			= 34;
		public static final int MS_SELECTSAVE		= 35;
		public static final int MS_LGTGAMEINFO		= 36;
		public static final int MS_SMSAGREE			= 37;
		public static final int MS_SKDATALOAD		= 38;
	}
	
	/**
	 * NativeHeapChecker and DisplayInfo use this tag for their log lines.
	 */
	public static final String LOG_TAG = "KD";
	public static final String LOG_IAP = "IAP";
	/**
	 * "drawable" is the resource type name used in Android resource lookups by name.
	 */
	public static final String DEF_TYPE_DRAWABLE = "drawable";
	/**
	 * DEBUG is not final, so it can be switched at runtime. While it is false,
	 * NativeHeapChecker.log does nothing.
	 */
	public static boolean DEBUG = false;
	/**
	 * This has the same -1 value that FrameRate defines privately as its own initial marker.
	 */
	public static final int NOT_INITIALIZED = -1;
}

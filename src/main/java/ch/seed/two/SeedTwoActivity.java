/*
 * Hosts a game whose logic runs in a native library, and connects it to the Android lifecycle,
 * input, sound, dialogs and menu overlays. onCreate checks installed packages against a
 * memory-hack app list cached in DBAdapter. When that list is missing or more than a week old, it
 * is refreshed from a server on a PipelineThread. onCreate then posts gameInit, which initialises
 * the Ndk managers and starts the native game on a background thread, and only afterwards installs
 * the GL surface on the main thread. setMainState, registerScore and registerAchievement are
 * public entry points that post their UI work to uiHandler. finishDialog and isOpenFeinting decide
 * how much onPause stops and how much onResume restarts.
 */
package ch.seed.two;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import ch.android.lib.iab.ChInAppBilling;
import ch.android.lib.network.ChBanner;
import ch.android.lib.network.MessageHandlable;
import ch.android.lib.network.PipelineThread;
import ch.android.lib.openfeint.ChOpenFeint;
import ch.android.lib.sponsorpay.ChSponsorPay;
import ch.android.lib.surface.ChGLSurfaceView;
import ch.android.lib.util.DisplayInfo;
import ch.android.lib.util.FrameRate;
import ch.android.lib.util.InstalledAppChecker;
import ch.lib.gsonobjects.MemoryHackApplications;
import ch.seed.two.android.ui.MainMenuUi;
import ch.seed.two.db.DBAdapter;
import ch.seed.two.ndk.NdkEventManager;
import ch.seed.two.ndk.NdkFileManager;
import ch.seed.two.ndk.NdkGraphicManager;
import ch.seed.two.ndk.NdkInputManager;
import ch.seed.two.ndk.NdkLocale;
import ch.seed.two.ndk.NdkResourceManager;
import ch.seed.two.ndk.NdkSoundManager;
import ch.seed.two.ndk.NdkVibManager;
import ch.seedtwo.market.R;

import com.google.gson.Gson;
import com.openfeint.api.OpenFeint;
import com.sponsorpay.sdk.android.advertiser.SponsorPayAdvertiser;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Semaphore;

public class SeedTwoActivity extends Activity {
	/** CH_NDK設定 */
	private static final String[] bgms = { "Bg_0", "Bg_1", "Bg_2", "Bg_3",
			"Bg_4", "Bg_5", "Bg_6", "Bg_7", "Bg_8", "Bg_9", "Bg_10", "Bg_11",
			"Bg_12", "Bg_13", "Bg_14", "Bg_15", "Bg_16", "Bg_17", "Bg_18",
			"Bg_19", "Bg_20", "Bg_21", "Bg_22", "Bg_23", "Bg_24", "Bg_25",
			"Bg_26", "Bg_27", "Bg_28", "Bg_29" };
	/**
	 * Effect names passed together with bgms to NdkSoundManager.init in gameInit, in the order
	 * listed.
	 */
	private static final String[] effects = { "GpS_0", "GpS_1", "GpS_2",
			"GpS_3", "GpS_4", "GpS_5", "GpS_6", "GpS_7", "GpS_8", "GpS_9",
			"GpS_10", "GpS_11", "HS0_0", "HS0_1", "HS0_2", "HS0_3", "HS0_4",
			"HS0_5", "HS0_6", "HS0_7", "HS0_8", "HS1_0", "HS1_1", "HS1_2",
			"HS1_3", "HS1_4", "HS1_5", "HS1_6", "HS2_0", "HS2_1", "HS2_2",
			"HS2_3", "HS2_4", "HS2_5", "HS2_6" };
	/**
	 * Fallback package list, used when the database holds no cached list or when the server fetch
	 * fails before replacing it.
	 */
	private static final String[] basicMhas = {
			"com.cih.gamecih2",
			"cn.luomao.gamekiller",
	};

	/**
	 * Set to the OpenFeint user ID just before the SponsorPay offer wall opens; being static, it
	 * outlives this activity instance.
	 */
	public static String userId;

	private DisplayInfo m_di;
	private ChGLSurfaceView m_glSurfaceView;
	/**
	 * True from any main-menu button click until the menu view is re-added or the next resume;
	 * while it is true, onPause stops only sound and leaves the game running.
	 */
	private boolean isOpenFeinting = false;
	/**
	 * Created during construction on the main thread, so runnables posted from the init thread run
	 * there.
	 */
	private Handler m_handler = new Handler();
	/**
	 * Static, and recreated in each onCreate; setMainState does nothing while it is still null.
	 */
	private static Handler uiHandler;

	/**
	 * Set by an ordinary pause so that the next onResume asks whether to quit instead of resuming
	 * the game directly.
	 */
	private boolean isShowFinishDialog = false;
	/**
	 * Non-null only while the finish dialog is up; it also stops back presses from stacking
	 * dialogs and marks a pause as a dialog pause.
	 */
	private AlertDialog.Builder finishDialog;

	// UI関係
	private MainMenuUi mainMenuUi;
	private TextView versionView;

	/**
	 * Rebuilt each time the main menu is shown, after the previous banner's view is removed.
	 */
	private ChBanner banner;
	/**
	 * The device line number, or a marker string when it is unavailable; passed to ChSponsorPay
	 * and NdkEventManager.
	 */
	private String line1Number;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("KD", "SeedTwo onCreate");
		uiHandler = new Handler();

		// 画面スリープ無効
		super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// ディスプレイ情報の取得
		m_di = DisplayInfo.getInstance(getWindowManager());

		// インストールされているアプリケーションのチェック用
		InstalledAppChecker.init(this);

		// 電話番号(スポンサーペイ用に)
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// A missing TelephonyManager and a missing number get different marker strings, so the two
		// cases can be told apart.
		if (tm != null) {
			line1Number = tm.getLine1Number();
			if (line1Number == null) {
				line1Number = "unavailable";
			}
		} else {
			line1Number = "TM unavailable";
		}

		// DBアダプタ生成
		DBAdapter dba = DBAdapter.getInstance(getApplicationContext());

		// SponsorPay SDK
		SponsorPayAdvertiser.register(getApplicationContext());
		ChSponsorPay.init(this, dba, line1Number);

		// The cached list is MemoryHackApplications JSON stored as bytes; its timeMills is
		// compared with the current time to judge its age.
		byte[] data = dba.getData(DBAdapter.MEMORY_HACK_APPS);
		boolean isNeedMhaListUpdate = false;

		if (data != null) {
			Gson gson = new Gson();
			MemoryHackApplications mhas = gson.fromJson(new String(data),
					MemoryHackApplications.class);

			long current = System.currentTimeMillis();
			Log.i("KD", current + " - " + mhas.timeMills + " = "
					+ (current - mhas.timeMills));
			// 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, one week, which fits in an int. An older
			// cache is refetched, and no check runs on the stale list in the meantime.
			if (current - mhas.timeMills > 7 * 24 * 60 * 60 * 1000) {
				isNeedMhaListUpdate = true;
			} else {
				//mhaチェック
				checkMemoryHackApps(mhas.getPackageNames());
			}
		} else {
			isNeedMhaListUpdate = true;
		}

		if (isNeedMhaListUpdate) {
			Log.i("KD", "need memory hack app list");
			// The fetch runs off the main thread, and its result comes back to the UI thread
			// through uiHandler.
			final PipelineThread memoryHackCheckingThread = new PipelineThread(
					new MessageHandlable() {
						// Starts as basicMhas, so an exception before the assignment below still
						// leaves a list to check.
						String[] packageNames = basicMhas;

						@Override
						public void handle(Message msg) {
							try {
								URL url = new URL(
										"http://games-server.example/androidmemoryhacks");
								URLConnection conn = url.openConnection();

								InputStreamReader isr = new InputStreamReader(
										conn.getInputStream(), "UTF-8");
								Gson gson = new Gson();
								MemoryHackApplications mhas = gson
										.fromJson(isr,
												MemoryHackApplications.class);

								packageNames = mhas.getPackageNames();

								// Cached before the check runs, so later launches and onResume
								// read it from the database.
								dba.setData(DBAdapter.MEMORY_HACK_APPS,
										gson.toJson(mhas).getBytes());
								isr.close();
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

							// The check shows a dialog, so it is posted to the main thread; it
							// runs whether or not the fetch succeeded.
							uiHandler.post(new Runnable() {
								@Override
								public void run() {
									Log.i("KD", "check from server");
									checkMemoryHackApps(packageNames);
								}
							});
						}
					});

			memoryHackCheckingThread.start();
			// handle() runs only when a message arrives; the message is sent from a posted
			// runnable, so it goes out after onCreate returns.
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					Message msg = memoryHackCheckingThread.obtainMessage();
					memoryHackCheckingThread.sendMessage(msg);
				}
			});
		}

		// ゲーム初期化
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// Queued on the main thread, so it runs after onCreate returns and after the fetch
				// message above is sent.
				gameInit();
			}
		});
	}

	/**
	 * When any listed package is installed, shows a non-cancelable dialog whose only button
	 * finishes the activity and returns true; otherwise returns false with no side effect.
	 */
	public boolean checkMemoryHackApps(String[] packageNames) {
		if (InstalledAppChecker
				.isExistAtLeastOne(packageNames)) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setCancelable(false);
			dialog.setTitle(R.string.hack_app_title);
			dialog.setMessage(R.string.hack_app_text);

			dialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

			// Consuming every key, back included, leaves the OK button as the only way to leave
			// the dialog.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return true;
				}
			});

			dialog.show();
			return true;
		}
		return false;
	}

	/**
	 * Shows the loading dialog, then initialises every Ndk manager on a new thread before
	 * startGame; only after startGame returns does it post surface creation to the main thread and
	 * dismiss the dialog.
	 */
	public void gameInit() {
		// プログレスダイアログを表示
		Resources res = getResources();
		final ProgressDialog pd = ProgressDialog.show(this,
				res.getString(R.string.load_title),
				res.getString(R.string.load_content));

		final Context context = getApplicationContext();

		// touch, key and the single-permit keySema are shared by NdkInputManager and
		// ChGLSurfaceView.
		final Rect touch = new Rect();
		final Point key = new Point();
		final Semaphore keySema = new Semaphore(1);

		// ChInAppBilling
		final ChInAppBilling iab = new ChInAppBilling(this, uiHandler);

		// 初期化スレッド
		Thread initThread = new Thread(new Runnable() {
			@Override
			public void run() {
				DBAdapter dba = DBAdapter.getInstance(context);

				// NDKのマネージャ類の初期化
				NdkSoundManager.init(context, bgms, effects);
				NdkInputManager.init(m_di.density, touch, key, keySema);
				NdkFileManager.init(dba);
				NdkGraphicManager.init(SeedTwoActivity.this);
				NdkResourceManager.init(context);
				NdkLocale.init();
				NdkEventManager.init(SeedTwoActivity.this, line1Number,
						uiHandler, dba, iab);
				NdkVibManager.init(SeedTwoActivity.this);
				
				// startGame is native and runs on this thread, so the surface below is not posted
				// until it returns.
				Log.d("KD", "let's start!");
				startGame(SeedTwoActivity.this);
				Log.d("KD", "game is started.");

				// View creation must run on the main thread, where m_handler was created.
				m_handler.post(new Runnable() {
					public void run() {
						// SurfaceViewの生成と設定
						FrameRate fr = new FrameRate();

						m_glSurfaceView = new ChGLSurfaceView(context, m_di,
								touch, key, keySema, fr);
						setContentView(m_glSurfaceView,
								new ViewGroup.LayoutParams(m_di.widthPixels,
										m_di.heightPixels));

						// Touches reach NdkInputManager through otl only once the surface exists.
						m_glSurfaceView.setOnTouchListener(otl);

						pd.dismiss();
					}
				});
			}
		});
		initThread.start();
	}

	/**
	 * Only mainState 0 with outState 2 shows the menu overlay, version label and banner; any other
	 * pair, such as (0, 1) or (1, 2), removes them. Both paths post to uiHandler and do nothing if
	 * it is null.
	 */
	public void setMainState(int mainState, int outState) {
		if (uiHandler != null) {
			if (mainState == 0 && outState == 2) {
				uiHandler.post(new Runnable() {
					public void run() {
						// The menu is built once and reused; later calls only reattach its view.
						if (mainMenuUi == null) {
							mainMenuUi = new MainMenuUi(SeedTwoActivity.this,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Set before every action, so the onPause that follows
											// leaving for the dashboard, a browser or the offer
											// wall stops only sound.
											isOpenFeinting = true;
											switch (v.getId()) {
											case MainMenuUi.ID_OPENFEINT:
												ChOpenFeint.openDashboard();
												break;
											case MainMenuUi.ID_RANK: // ランキング
												ChOpenFeint
														.openLeaderboard("1028607");
												break;
											case MainMenuUi.ID_ACHIEVEMENT:
												ChOpenFeint
														.openAchievements();
												break;
											case MainMenuUi.ID_FACEBOOK:
												Intent intent = new Intent(
														Intent.ACTION_VIEW);
												intent.setData(Uri
														.parse("http://m.facebook.com/pages/Sample-Studio/100000000000000"));
												startActivity(intent);
												break;
											case MainMenuUi.ID_SPONSORPAY:
												// ログインしているかどうかをチェック
												if (OpenFeint.isUserLoggedIn()) {
													// OpenFeintのuidをuserIdに設定する
													userId = OpenFeint
															.getCurrentUser()
															.userID();
													Intent sponsorPayIntent = SponsorPayPublisher
															.getIntentForOfferWallActivity(
																	getApplicationContext(),
																	userId);
													// Request code 255 is matched in onActivityResult to
													// refresh SponsorPay points.
													startActivityForResult(
															sponsorPayIntent,
															255);
												} else {
													// Without an OpenFeint login there is no user ID for
													// the offer wall, so only a toast is shown.
													Toast.makeText(
															SeedTwoActivity.this,
															R.string.login_openfeint,
															Toast.LENGTH_SHORT)
															.show();
												}
												break;
											}
										}
									});
						}

						View view = mainMenuUi.getView();
						synchronized (view) {
							// A null parent means the view is detached; adding a view that already
							// has a parent throws IllegalStateException, so repeated calls must
							// check first.
							if (view.getParent() == null) {
								addContentView(view,
										new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.MATCH_PARENT,
												ViewGroup.LayoutParams.MATCH_PARENT));
								isOpenFeinting = false;
							}
						}

						// Any old label is detached and a new one is built, so repeated menu shows
						// don't pile up labels.
						if (versionView != null) {
							synchronized (versionView) {
								ViewGroup vg = (ViewGroup) versionView
										.getParent();
								if (vg != null) {
									vg.removeView(versionView);
								}
							}
						}

						String versionName = null;
				        try {
				            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				            versionName = pInfo.versionName;
				        } catch (PackageManager.NameNotFoundException e) {
				            e.printStackTrace();
				        }

					    // If the package lookup fails, no version label is shown.
					    if(versionName != null) {
							versionView = new TextView(getApplicationContext());
							versionView.setText("Ver " + versionName);
							versionView.setTextColor(Color.WHITE);

							addContentView(versionView,
									new ViewGroup.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
					    }

						// The previous banner is removed before a new one pops up, so at most one
						// is on screen.
						if (banner != null) {
							banner.removeView();
							banner = null;
						}
						banner = new ChBanner(SeedTwoActivity.this,
								uiHandler, DBAdapter.getInstance());
						banner.popUp();
					}
				});
			} else {
				// Hides the overlays but keeps mainMenuUi for reuse; only the banner is dropped.
				uiHandler.post(new Runnable() {
					public void run() {
						if (mainMenuUi != null) {
							View view = mainMenuUi.getView();
							synchronized (view) {
								ViewGroup vg = (ViewGroup) view.getParent();
								if (vg != null) {
									vg.removeView(view);
								}
								isOpenFeinting = false;
							}
						}

						if (versionView != null) {
							synchronized (versionView) {
								ViewGroup vg = (ViewGroup) versionView
										.getParent();
								if (vg != null) {
									vg.removeView(versionView);
								}
							}
						}

						if(banner != null) {
							banner.removeView();
							banner = null;
						}
					}
				});
			}
		}
	}

	/**
	 * Callable from any thread; the OpenFeint submission itself runs on the main thread.
	 */
	public void registerScore(final int score) {
		uiHandler.post(new Runnable() {
			public void run() {
				// OpenFeintランキング登録
				ChOpenFeint.registerScore(SeedTwoActivity.this,
						"1028607", score,
						null, null);
			}
		});
	}

	/**
	 * The achievement ID is passed as a decimal string; for example, 12 becomes "12".
	 */
	public void registerAchievement(final int achievementId) {
		uiHandler.post(new Runnable() {
			public void run() {
				ChOpenFeint.registerAchievement(SeedTwoActivity.this,
						String.valueOf(achievementId), null);
			}
		});
	}

	public static native void initAchievement(int achievementIndex, boolean clear);

	/** タッチイベント */
	View.OnTouchListener otl = new View.OnTouchListener() {
		// Every touch is consumed and forwarded with the screen size from DisplayInfo.
		public boolean onTouch(View v, MotionEvent event) {
			// 入力の処理
			NdkInputManager.input(event, m_di.widthPixels,
					m_di.heightPixels);
			return true;
		}
	};

	/** C++をロード */
	static {
		// Runs when the class initialises, before any native method in this class can be called.
		System.loadLibrary("ndk_seed_two");
	}

	/** ゲームの開始 */
	private static native void startGame(SeedTwoActivity seedTwoActivity);

	/** ゲームの停止 */
	private static native void onPauseGame();

	/** ゲームの再開 */
	private static native void onResumeGame();

	/** ゲームの終了 */
	private static native void onDestroyGame();

	// Volume Key Down
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys set STREAM_MUSIC one step from NdkSoundManager's current volume, showing the
		// system UI, and report the result to native code; for example, at 5, volume down requests
		// 4. Other keys fall through to the default handling.
		boolean keyEvented = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			am.setStreamVolume(AudioManager.STREAM_MUSIC,
					NdkSoundManager.getVolume() - 1, AudioManager.FLAG_SHOW_UI);
			NdkEventManager.updateVolume(NdkSoundManager.getVolume());
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			am.setStreamVolume(AudioManager.STREAM_MUSIC,
					NdkSoundManager.getVolume() + 1, AudioManager.FLAG_SHOW_UI);
			NdkEventManager.updateVolume(NdkSoundManager.getVolume());
		} else {
			keyEvented = super.onKeyDown(keyCode, event);
		}
		return keyEvented;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The native game is torn down after the framework's own destroy, and then
		// ActivityManager.restartPackage is called with this package name.
		onDestroyGame();
		ActivityManager activityManager = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		activityManager.restartPackage(this.getPackageName());
	}

	@Override
	public void onBackPressed() {
		// While the finish dialog exists, back does nothing, so no second dialog appears.
		if (finishDialog == null) {
			showFinishDialog();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 終了ダイアログ、OpenFeint、オファーウォール、課金ダイアログの場合、gl系のものはここで停止しない
		if (finishDialog != null || isOpenFeinting || NdkEventManager.isRunBilling() || NdkEventManager.isOnSponsorPay()) {
			// This branch covers pauses from the finish dialog, OpenFeint, billing or the offer
			// wall, and leaves the GL surface running. An OpenFeint pause stops only sound; the
			// others also pause the native game.
			if (isOpenFeinting) {
				// isOpenFeintingの場合のみsoundを消す
				NdkSoundManager.onPause();
			} else {
				// ゲーム停止
				onPauseGame();
				// サウンド停止
				NdkSoundManager.onPause();
			}
		} else {
			// An ordinary pause also stops the surface and makes the next resume ask whether to
			// quit.
			isShowFinishDialog = true;

			// 背景などを象っているSurfaceView停止
			if (m_glSurfaceView != null) {
				m_glSurfaceView.onPause();
			}

			// ゲーム停止
			onPauseGame();
			// サウンド停止
			NdkSoundManager.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The hack-app check runs again on every resume, from the cached list or basicMhas; if it
		// fires, nothing resumes and quitting is the only way on.
		DBAdapter dba = DBAdapter.getInstance(getApplicationContext());
		byte[] data = dba.getData(DBAdapter.MEMORY_HACK_APPS);
		String[] packageNames;
		
		if (data == null) {
			packageNames = basicMhas;
		} else {
			Gson gson = new Gson();
			MemoryHackApplications mhas = gson.fromJson(new String(data),
					MemoryHackApplications.class);
			packageNames = mhas.getPackageNames();
		}

		if (!checkMemoryHackApps(packageNames)) {
			// 終了ダイアログの表示
			if (isShowFinishDialog) {
				// The surface stays paused until Cancel is chosen in the dialog.
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						isShowFinishDialog = false;
						// SurfaceViewのレジュームは終了キャンセル確定時に行う
						showFinishDialog();
					}
				});
			} else if (isOpenFeinting) {
				// Back from OpenFeint, the game was never paused, so only sound resumes.
				isOpenFeinting = false;
				// サウンドの復帰
				NdkSoundManager.onResume();
			} else {
				// ゲーム復帰
				onResumeGame();
				// サウンド復帰
				NdkSoundManager.onResume();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/** 終了ダイアログの表示 */
	private void showFinishDialog() {
		// The builder stays in finishDialog until Cancel, which resumes game, surface and sound
		// and clears it; OK finishes the activity.
		if (finishDialog == null) {
			finishDialog = new AlertDialog.Builder(this);
			finishDialog.setCancelable(false);
			finishDialog.setMessage(R.string.finish_discription);
			finishDialog.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			finishDialog.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ダイアログ終了後、ゲーム復帰
							onResumeGame();
							// 背景などを象っているSurfaceView復帰
							if (m_glSurfaceView != null) {
								m_glSurfaceView.onResume();
							}
							// サウンド復帰
							NdkSoundManager.onResume();

							// Clearing it lets a later back press show the dialog again and lets
							// onPause treat later pauses as ordinary.
							finishDialog = null;
						}
					});
			finishDialog.show();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		// Points are requested at once and again after 180000 ms (three minutes), and the native
		// side is told the offer wall has closed.
		if (requestCode == 255) {
			ChSponsorPay.requestSponsorPayPoints();
			m_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ChSponsorPay.requestSponsorPayPoints();
				}
			}, 180000);
			NdkEventManager.setSponsorPayOff();
		}
	}
}

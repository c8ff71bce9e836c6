/*
 * Plays background music and sound effects for native code by byte id: music names get ids from 1
 * and effect names ids from 50, in array order. Effects are preloaded into a sound pool and played
 * from it, while music uses one media player that is replaced when the id changes and resumed when
 * the same id is asked for again. onPause and onResume remember whether music was playing. init
 * must run before any other method.
 */
package ch.seed.two.ndk;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import ch.android.lib.util.Consts;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

public class NdkSoundManager {
  /**
   * Two maps kept in step by put, giving name to id and id back to name.
   */
  private static class SoundHash {

    private final HashMap<String, Byte> f_siHash;
    private final HashMap<Byte, String> f_isHash;


    public SoundHash() {
      f_siHash = new HashMap<String, Byte>();
      f_isHash = new HashMap<Byte, String>();
    }

    /**
     * If a name is put twice, the forward map keeps the new id, while the reverse map keeps both
     * ids pointing to that name.
     */
    public void put(String _key, Byte _value) {
      f_siHash.put(_key, _value);
      f_isHash.put(_value, _key);
    }

    /**
     * Returns -1 for an unknown name.
     */
    public byte getValue(String _key) {
      return (f_siHash.containsKey(_key)) ? f_siHash.get(_key) : -1;
    }

    public Collection<Byte> getValues() {
      return f_siHash.values();
    }

    public String getKey(byte _value) {
      return f_isHash.get(_value);
    }

    public boolean containsKey(String _key) {
      return f_siHash.containsKey(_key);
    }

    public boolean containsValue(byte _value) {
      return f_isHash.containsKey(_value);
    }
  }

  private static AssetManager  f_asset;
  private static AudioManager  f_audio;

  private static SoundHash        f_bgmHash;
  private static MediaPlayer      f_bgmPlayer;

  private static SoundHash        f_effectHash;
  private static SoundPool        f_effectPlayer;
  private static HashMap<Byte, Integer>     f_loadedIdHash;

  private static boolean          isBgmPlaying;

  private static int              bgmIndex =  -1;

  public static void init(Context _context, String[] _bgmNames, String[] _effectNames) {
    f_asset = _context.getAssets();
    f_audio = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);

    f_bgmHash = createBgmHash(_bgmNames);
    f_effectHash = createEffectHash(_effectNames);
    
    // The pool plays at most 5 effect streams at once on the music stream.
    f_effectPlayer = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    f_loadedIdHash = new HashMap<Byte, Integer>();

    // Effects are preloaded at init. A missing file is skipped, and only that effect has no
    // loaded id.
    for (byte value : f_effectHash.getValues()) {
      try {
        final String name = "snd/" + f_effectHash.getKey(value) + ".ogg";
        final AssetFileDescriptor afd = f_asset.openFd(name);

        // The pool's sample id from load is stored under the effect's byte id, and playSound looks
        // it up there.
        f_loadedIdHash.put( value, f_effectPlayer.load(afd, 1) );

        afd.close();
      } catch (IOException e) {
        e.printStackTrace();
        Log.e("KD", "SoundManager.SoundManager : SoundEffect AssetFileDescripter open is failed.");
      }
    }

    // Starts as true, so onResume before any onPause restarts an existing player.
    isBgmPlaying = true;
    MAX_VOL = f_audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
  }

  private static SoundHash createBgmHash(String[] _names) {
    final SoundHash result = new SoundHash();

    if (_names != null) {
      for (int i = 0; i < _names.length; i++) {
        // Three names get ids 1, 2 and 3; ids stay apart from effect ids only while there are
        // fewer than 50 music names.
        result.put(_names[i], (byte)(i + 1));
      }
    }

    return result;
  }

  private static SoundHash createEffectHash(String[] _names) {
    final SoundHash result = new SoundHash();

    if (_names != null) {
      for (int i = 0; i < _names.length; i++) {
        // The byte cast wraps after 127, e.g. the 79th name (i = 78) gets -128.
        result.put(_names[i], (byte)(i + 50));
      }
    }

    return result;
  }

  public static void playSound(byte _index, int _flag) {
    if (Consts.DEBUG) Log.d("KD", "NdkSoundManager.playSound : " + _index + ", " + _flag);
    try {

      // The effect check runs first, so an id that is in both maps plays as an effect, at full
      // volume, with no loop and at normal rate.
      if (f_effectHash.containsValue(_index) && f_loadedIdHash.containsKey(_index)) {
        // An effect whose load was skipped is logged below as an unknown id.
        f_effectPlayer.play(f_loadedIdHash.get(_index).intValue(), 1.0f, 1.0f, 0, 0, 1.0f);
      } else if (f_bgmHash.containsValue(_index)) {
        if (f_bgmPlayer != null) {
          // 같은 곡이 다시 요청되면 새로 만들지 않고 이어서 재생한다.
          if (bgmIndex == _index) {
            f_bgmPlayer.start();
            return;
          }
          // A different id stops and releases the old player before a new one is created.
          f_bgmPlayer.stop();
          f_bgmPlayer.release();
        }

        f_bgmPlayer = new MediaPlayer();

        final String fileName = "snd/" + f_bgmHash.getKey(_index) + ".ogg";
        final AssetFileDescriptor afd = f_asset.openFd(fileName);

        f_bgmPlayer.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
        afd.close();

        f_bgmPlayer.prepare();
        // A nonzero flag loops the track; 0 plays it once.
        f_bgmPlayer.setLooping(_flag != 0);
        f_bgmPlayer.start();

        // Recorded only after the new player starts, so an IOException leaves the previous id
        // here.
        bgmIndex = _index;
      } else {
        Log.e("KD", "SoundManager.playSound : no such sound id : " + _index);
      }
    } catch (IOException e) {
      e.printStackTrace();

      Log.e("KD", "SoundManager.playSound : Bgm AssetFileDescripter open is failed.");
    }
  }

  public static void onPause() {
    // Records whether music was playing at pause time, so onResume restarts only a track that was
    // playing.
    if ((f_bgmPlayer != null) && f_bgmPlayer.isPlaying()) {
      f_bgmPlayer.pause();
      isBgmPlaying = true;
    } else {
      isBgmPlaying = false;
    }
  }

  public static void onResume() {
    if ((f_bgmPlayer != null) && isBgmPlaying) {
      f_bgmPlayer.start();
      isBgmPlaying = true;
    }
  }

  public static void stopSound() {
    if (f_bgmPlayer != null) {
      // Pauses rather than stops, so a later playSound with the same id resumes the track.
      f_bgmPlayer.pause();
    }
  }

  public static void releaseResources() {
    f_effectPlayer.release();
    if (f_bgmPlayer != null) {
      f_bgmPlayer.release();
      f_bgmPlayer = null;
      // Resetting to -1 makes the next music request build a new player.
      bgmIndex = -1;
    }
  }

  public static byte getSoundIndex(String _name) {
    // Effect names are checked first; a name found in neither map gives -1.
    return (f_effectHash.containsKey(_name)) ? f_effectHash.getValue(_name) : ((f_bgmHash.containsKey(_name) ? f_bgmHash.getValue(_name) : -1));
  }

  public static int getVolume() {
    return f_audio.getStreamVolume(AudioManager.STREAM_MUSIC);
  }

  public static void setVolume(int _vol) {
    f_audio.setStreamVolume(AudioManager.STREAM_MUSIC, _vol, 0);
  }

  /**
   * Filled in by init from the music stream's maximum; it reads -1 before init.
   */
  private static int MAX_VOL = -1;
  public static int getMaxVolume() {
    return MAX_VOL;
  }

}

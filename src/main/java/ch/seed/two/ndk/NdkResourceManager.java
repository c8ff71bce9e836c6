/*
 * Indexes every asset file one folder below the asset root at init, giving each one a sequential
 * id and a size. Native code looks up an id or a size by file name. It then asks for a resource id
 * to be read into a byte array that is pushed into a native memory slot.
 */
package ch.seed.two.ndk;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class NdkResourceManager {

  private static AssetManager            s_asset;

  private static final ResourceHash      s_resourcesHash  = new ResourceHash();

  private static final Memory            s_memory         = new Memory();

  public static void init(Context _context) {
    initNdkResource();

    s_asset = _context.getAssets();

    try {
      final String[] folders = s_asset.list("");
      // Ids count from 1 across all folders in listing order, so an id of 0 from getResourceID
      // means the name was not found.
      int id = 1;

      for (String folder : folders) {
        final String[] files = s_asset.list(folder);

        for (String file : files) {
          final String path = folder + "/" + file;

          final InputStream is = s_asset.open(path);

          // The size recorded is the stream's available() count at open time.
          final int size = is.available();

          // Entries are keyed by bare file name without the folder, so a later file with the same
          // name replaces the earlier name entry.
          s_resourcesHash.put(file, id, size, path);
          id++;

          is.close();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static int getResourceID(String _name) {
    int id = 0;

    final Resource resource = s_resourcesHash.getResource(_name);

    if (resource == null) {
      Log.e("KD", "NdkResourceManager.getResourceID : Resource(" + _name + ") is not found.");
    } else {
      id = resource.id;
    }

    return id;
  }

  public static int getResourceSize(String _name) {
    return s_resourcesHash.getResource(_name).size;
  }

  public static void loadResourceToBytes(int _resId, int _memId, final int _size) {
    final String name = s_resourcesHash.getName(_resId);
    final Resource resource = s_resourcesHash.getResource(name);

    try {
      final InputStream is = s_asset.open(resource.path);

      int nRead = 0;
      final byte[] bytes = new byte[_size];

      int len;
      // read may return fewer bytes than asked, so the loop continues until _size bytes are read
      // or the stream ends; for a 10-byte asset with _size 16, the last 6 bytes stay zero.
      while (nRead < _size && (len = is.read(bytes, nRead, _size - nRead)) != -1) {
        nRead += len;
      }
      is.close();

      s_memory.pushDataToNative(_memId, bytes);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private native static void initNdkResource();
}

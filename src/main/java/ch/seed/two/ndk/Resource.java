/*
 * Immutable record of one asset's sequential id, byte size and asset path.
 */
package ch.seed.two.ndk;

class Resource {

  public final int        id;
  public final int        size;
  public final String     path;

  public Resource(int _id, int _size, String _path) {
    id = _id;
    size = _size;
    path = _path;
  }

}

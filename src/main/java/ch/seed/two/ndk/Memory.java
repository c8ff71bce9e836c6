package ch.seed.two.ndk;

/**
 * <p>
 * 클래스 명 : Memory
 * <p>
 * 역할 : 읽은 데이터(Bytes)를 Native에 적재한다.
 */
class Memory {

  /**
   * Hands the bytes read for a resource to native code under the memory slot _id that the native
   * side chose.
   */
  public void pushDataToNative(int _id, byte[] _data) {
    callNativePushData(_id, _data);
  }

  private native void callNativePushData(int _id, byte[] _data);

}

package ch.seed.two.ndk;

import ch.seed.two.db.DBAdapter;

import java.util.HashMap;

/**
 * <p/>
 * 클래스 명 : NdkFileManager
 * <p>
 * 멤버 변수 : s_dba   : DatabaseAdapter (SQLite의 래퍼 클래스)
 * 멤버 변수 : s_fileHash : HashMap< Integer, String > (fileid, 파일 이름)
 * <p>
 * 역할 : Native Code에서 Data를 Read / Write 할 때, DataBase(SQLite)와의 I/O를 담당한다.
 */
public class NdkFileManager {
  private static DBAdapter                  s_dba;
  private static HashMap<Integer, String>   s_fileHash;

  public static void init(DBAdapter _dba) {
    s_dba = _dba;

    s_fileHash = new HashMap<Integer, String>();
  }

  /**
   * Returns the lowest id from 1 that is not open, so an id still held open is never reused.
   */
  public static int openFile(String _name) {
    int id = 1;
    while (s_fileHash.containsKey(id)) id++;
    s_fileHash.put(id, _name);
    return id;
  }

  /**
   * Returns 1 if the id was open and 0 otherwise, the integer form native code expects.
   */
  public static int closeFile(int _id) {
    return (s_fileHash.remove(_id))==null ? 0:1;
  }

  public static int isExist(String _name) {
    return (s_dba.getData(_name) != null) ? 1 : 0;
  }

  /**
   * _size is ignored. The whole array is stored under the name registered for _id.
   */
  public static int writeToFile(int _id, byte[] _data, int _size) {
    final String name = s_fileHash.get(_id);
    return s_dba.setData(name, _data) ? 1 : 0;
  }

  public static byte[] readFromFile(int _id) {
    final String name = s_fileHash.get(_id);
    return s_dba.getData(name);
  }

  /**
   * Assumes the entry exists. getData returning null would throw here.
   */
  public static int getFileSize(String _name) {
    final byte[] data = s_dba.getData(_name);
    return data.length;
  }

  public static int deleteFile(String _name) {
    return s_dba.deleteData(_name) ? 1:0;
  }
}

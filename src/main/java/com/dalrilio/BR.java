/*
 * Twenty-three int constants, one per name, numbered 0 to 22 in alphabetical order of the names
 * with _all at 0, so each name maps to a distinct value. The class holds no state. Its static
 * final values are compile-time constants, inlined at each use.
 */
package com.dalrilio;

public class BR {
  public static final int _all = 0;

  public static final int adapter = 1;

  public static final int adapter2 = 2;

  public static final int attachAdapter = 3;

  public static final int attachName = 4;

  public static final int check = 5;

  public static final int classId = 6;

  public static final int class_no = 7;

  public static final int file_name = 8;

  public static final int grade = 9;

  public static final int noticeModel = 10;

  public static final int one = 11;

  public static final int readed = 12;

  public static final int readerName = 13;

  public static final int recordAdapter = 14;

  public static final int schoolId = 15;

  public static final int size = 16;

  public static final int state = 17;

  public static final int subjectid = 18;

  public static final int taskModel = 19;

  public static final int text = 20;

  public static final int tvShowModel = 21;

  public static final int url = 22;
}

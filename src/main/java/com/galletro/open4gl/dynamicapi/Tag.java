/*
 * Holds the integer codes that mark each kind of packet in the stream. Other code reads them as
 * static constants, and the class keeps no state.
 */
package com.galletro.open4gl.dynamicapi;

public class Tag {

	/* Stream packet tags */
	public static final int STREAM_TAG_TABLE = 1;
	/**
	 * Each code is distinct, and they run from 1 to 20.
	 */
	public static final int STREAM_TAG_ROW = 2;
	public static final int STREAM_TAG_UNKNOWN = 3;
	public static final int STREAM_TAG_TODAY = 4;
	public static final int STREAM_TAG_2BYTELEN = 5; /* short len */
	public static final int STREAM_TAG_0FLD = 6;
	public static final int STREAM_TAG_ERROR = 7;
	public static final int STREAM_TAG_NORMAL = 8;
	public static final int STREAM_TAG_DELETE = 9;
	public static final int STREAM_TAG_VRSN_ERR = 10;
	public static final int STREAM_TAG_RETNOCHNG = 11;
	/**
	 * No constant here uses 12 or 13, so the numbering jumps from 11 to 14.
	 */
	public static final int STREAM_TAG_EMPTY_TAB = 14;
	public static final int STREAM_TAG_4BYTELEN = 15; /* long int len */
	public static final int STREAM_TAG_EXTENT = 16;
	public static final int STREAM_TAG_BIMAGE = 17;
	public static final int STREAM_TAG_LONGCHR = 18;
	public static final int STREAM_TAG_LOB = 19;
	public static final int STREAM_TAG_XML = 20;

}

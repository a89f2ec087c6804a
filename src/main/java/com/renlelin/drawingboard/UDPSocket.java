/*
 * Encodes and decodes drawing packets through a shared instance created on first use. dispose
 * packs a tool code and four coordinates into one reused 17-byte buffer. Mytransfer and touch read
 * 4-byte integers starting at byte offset 33 of a received array.
 */
package com.renlelin.drawingboard;

import com.renlelin.util.ToByteArray;

public class UDPSocket {
	/**
	 * Created on the first getInstance call, with no locking.
	 */
	public static UDPSocket socket=null;
 /**
  * Reused by every dispose call, so each call overwrites the array returned the time before.
  */
 byte[]	data=new byte[17];
	public static UDPSocket getInstance(){
		
		if(null==socket){
			socket = new UDPSocket();
			
		}
		
		return socket;
	}
	/**
	 * Reads four ints at offsets 33, 37, 41 and 45, so getBy needs at least 49 bytes.
	 */
	public float[] Mytransfer(byte[] getBy)
	{
		byte[]d1=new byte[4];
		for(int j=0;j<4;j++)
		{
			d1[j]=getBy[j+33];
		}
		byte[]d2=new byte[4];
		for(int j=0;j<4;j++)
		{
			d2[j]=getBy[j+37];
		}
		byte[]d3=new byte[4];
		for(int j=0;j<4;j++)
		{
			d3[j]=getBy[j+41];
		}
		byte[]d4=new byte[4];
		for(int j=0;j<4;j++)
		{
			d4[j]=getBy[j+45];
		}
		float[] date={ToByteArray.getInstance().byteArrayToInt(d1),ToByteArray.getInstance().byteArrayToInt(d2),ToByteArray.getInstance().byteArrayToInt(d3),ToByteArray.getInstance().byteArrayToInt(d4)};
		return date;
	}
	/**
	 * Byte 0 holds sign, then x0, y0, x1 and y1 truncated to int. With 4-byte encodings they sit
	 * at offsets 1, 5, 9 and 13 and fill the buffer.
	 */
	public byte[] dispose(byte sign,float lPoint1x, float lPoint1y, float lPoint2x,
			float lPoint2y){
		int x0=(int)lPoint1x;
		int y0=(int)lPoint1y;
		int x1=(int)lPoint2x;
		int y1=(int)lPoint2y;
		byte[] by1=ToByteArray.getInstance().intToByteArray(x0);
		byte[] by2=ToByteArray.getInstance().intToByteArray(y0);
		byte[] by3=ToByteArray.getInstance().intToByteArray(x1);
		byte[] by4=ToByteArray.getInstance().intToByteArray(y1);
		data[0]=sign;
		System.arraycopy(by1, 0, data,1 , by1.length);
		System.arraycopy(by2, 0, data, 1+by1.length, by2.length);
		System.arraycopy(by3, 0, data, 1+by1.length+by2.length, by3.length);
		System.arraycopy(by4, 0, data, 1+by1.length+by2.length+by3.length, by4.length);
		return data;
	}
	/**
	 * Reads as many whole ints as fit after byte 33: a 49-byte array gives four values, and
	 * trailing bytes short of four are ignored.
	 */
	public float[] touch(byte[] getbytr)
	{
		
		byte[]d=new byte[4];
		float[] abc=new float[(getbytr.length-33)/4];
		for(int i=0;i<(getbytr.length-33)/4;i++)
		{
			
			for(int j=0;j<4;j++)
			{
				d[j]=getbytr[j+33+(4*i)];
			}
			abc[i]=ToByteArray.getInstance().byteArrayToInt(d);
		}	
		return abc;
	}
}

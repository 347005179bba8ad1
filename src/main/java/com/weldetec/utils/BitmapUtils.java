/*
 * Re-encodes a bitmap in the format given by its file extension and lowers the quality until the
 * encoded bytes fit within about 100 KB, then returns a newly decoded bitmap. Other extensions
 * than jpg, jpeg and png return the bitmap unchanged.
 */
package com.weldetec.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片处理静态方法集合类
 */
public class BitmapUtils {
	
	/**
	 * 图片压缩方法.</br>
	 * 限制图片的格式为png或者jpg/jpeg <br>
	 * 压缩方法：<br>
	 * 首先判断图片的大小, 如果大于100K, 逐步降低图片的quality, 直到图片大小小于100K为止 <br>
	 * 当前方法不再更改原图, 直接返回新压缩后的图片 <br>
	 * @param bitmap : 待压缩的图片
	 * @param fileName : 图片名字
	 * @return 压缩后的图片
	 */
	public static Bitmap compressImage(Bitmap bitmap, String fileName) {  
        if(fileName == null || fileName.length() == 0)
        	return bitmap;
        
        // A name with no dot or ending in a dot, such as "photo" or "photo.", returns the input
        // bitmap unchanged.
        int indexOfDot = fileName.lastIndexOf(".");
        if(indexOfDot == -1 || indexOfDot >= fileName.length() - 1)
        	return bitmap;
        
        String subfix = fileName.substring(indexOfDot + 1);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        Bitmap.CompressFormat format = null;
        
        if("jpg".equalsIgnoreCase(subfix) || "jpeg".equalsIgnoreCase(subfix))
        	format = Bitmap.CompressFormat.JPEG;
        else if("png".equalsIgnoreCase(subfix))
        	format = Bitmap.CompressFormat.PNG;
        else
        	return bitmap;
            
        int quality = 100;
        bitmap.compress(format, 100, baos);//质量压缩方法，把压缩后的数据存放到baos中 （100表示不压缩，0表示压缩到最小）  

        // Size is counted in whole kilobytes, so the loop stops once the data is under 101 × 1024
        // bytes. The qualities tried are 100, 90, down to 0, so at most eleven re-encodes run;
        // e.g. 300 KB at 100 and then 95 KB at 90 stops after quality 90.
        while (baos.toByteArray().length / 1024 > 100 && quality >= 0) {     //循环判断如果压缩后图片是否大于100kb,大于继续压缩, quality不能低于0         
        	baos.reset();//重置baos即清空baos  
            bitmap.compress(format, quality, baos);
            quality -= 10;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中  
        bitmap = BitmapFactory.decodeStream(bais, null, null);//把ByteArrayInputStream数据生成图片  
        return bitmap;  
    }  

}

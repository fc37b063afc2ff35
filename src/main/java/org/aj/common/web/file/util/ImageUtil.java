/*
 * Re-encodes image bytes after scaling the picture so its longer side equals a target length,
 * keeping the aspect ratio, in any format ImageIO can write. Defaults are filled in first and the
 * format is checked against ImageIO's writer names. Then the bytes are decoded, drawn through a
 * scale transform onto a new canvas of the computed size, and encoded again.
 */
package org.aj.common.web.file.util;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;

public class ImageUtil {
    /**
     * 图片压缩
     * @param bytes 原图
     * @param maxPixel=0,不压缩。>0,按比例压缩最长边为maxPixel
     * @param photoSuffix 输出图像格式（jpg,png；gif也支持，但是gif第二帧开始有会有异常）
     */
    public static byte[] transformer(byte[] bytes,Integer maxPixel,String photoSuffix) throws Exception{
        if(null==bytes||bytes.length==0){
            throw new IllegalArgumentException("bytes must not null and not empty");
        }
        // A null limit means 1024; only an explicit 0 turns scaling off and keeps the original
        // size.
        if(null==maxPixel){
             maxPixel=1024;
        }
        if(StringUtils.isBlank(photoSuffix)){
            photoSuffix="jpg";
        }
        if(!isSupportedOutputFormat(photoSuffix)){
            throw new IllegalArgumentException("Specified format is not supported: "+photoSuffix+",supported:"+getSupportedOutputFormats().toString());
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        BufferedImage image = ImageIO.read(bis);
        if(null==image){
            throw new IllegalArgumentException("bytes is not a readable image");
        }
        AffineTransform transform = new AffineTransform();
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        int changeWidth=imageWidth;
        int changeHeight=imageHeight;
        double scale=1;
        // Scaling goes up as well as down: with maxPixel 1024, a 4000x3000 image gets scale 0.256
        // and becomes 1024x768, while a 500x800 image gets 1.28 and becomes 640x1024. Square
        // images take the height branch.
        if(maxPixel!=0){
            if(imageWidth>imageHeight){
                changeWidth=maxPixel;
                scale=(double) changeWidth/imageWidth;
                changeHeight=(int) (imageHeight*scale);
            }else{
                changeHeight=maxPixel;
                scale=(double) changeHeight/imageHeight;
                changeWidth=(int) (imageWidth * scale);
            }
        }
        transform.setToScale(scale,scale);
        // PNG output gets a canvas with an alpha channel; every other format is drawn onto an
        // opaque RGB canvas.
        BufferedImage scaledImage = new BufferedImage (changeWidth,changeHeight, getTypeInt(photoSuffix));
        Graphics2D gd2 = scaledImage.createGraphics();
        gd2.drawImage(image,transform,null);
        gd2.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(scaledImage,photoSuffix,bos);
        return bos.toByteArray();
    }

    private static int getTypeInt(String photoSuffix) {
        if("png".equalsIgnoreCase(photoSuffix)){
            return BufferedImage.TYPE_INT_ARGB;
        }else{
            return BufferedImage.TYPE_INT_RGB;
        }
    }
    /**
     * 获取 支持的输出格式
     */
    public static List<String> getSupportedOutputFormats(){
        String[] formats = ImageIO.getWriterFormatNames();
        if(formats==null){
            return Collections.emptyList();
        }
        return Arrays.asList(formats);
    }
    public static boolean isSupportedOutputFormat(String format){
        // Matching is exact and case-sensitive against the writer names ImageIO reports at call
        // time.
        for (String supportedFormat : getSupportedOutputFormats()) {
            if (supportedFormat.equals(format))
                return true;
        }
        return false;
    }
}

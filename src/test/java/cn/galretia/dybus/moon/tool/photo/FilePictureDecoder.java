package cn.galretia.dybus.moon.tool.photo;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The host's part for a picture shown from a file (ImageView.setImageURI): Robolectric's legacy
 * graphics decodes a picture's bytes but not a file descriptor, so this reads the bytes first.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
public class FilePictureDecoder extends ShadowImageDecoder {

    @Implementation(minSdk = 30)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                          ImageDecoder.Source source) throws IOException {
        FileInputStream in = new FileInputStream(fd);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return nCreate(bytes.toByteArray(), 0, bytes.size(), preferAnimation, source);
    }
}

/*
 * Writes a response's bytes to fileName inside path, replacing any earlier content; errors and
 * null data leave the file untouched.
 */
package cn.elreza.gamebox.data.remote;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class FileSaveCallback implements ResponseCallback {
    private final String path;
    private final String fileName;

    FileSaveCallback(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onResult(int statusCode, Object result) {
        // The result must be a byte array; any other type throws ClassCastException here.
        byte[] data = (byte[]) result;
        if (data != null) {
            File file = new File(path);
            try {
                if (!file.exists()) {
                    // mkdirs also creates any missing parent directories of path.
                    file.mkdirs();
                }
                File realFile = new File(path, fileName);
                if (!realFile.exists()) {
                    realFile.createNewFile();
                }
                // Opening the stream truncates an existing file, so a shorter download leaves no
                // old bytes behind.
                FileOutputStream output = new FileOutputStream(realFile);
                BufferedOutputStream bos = new BufferedOutputStream(output);
                try {
                    bos.write(data);
                    bos.flush();
                } finally {
                    bos.close();
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * LoadCallback that writes a downloaded byte array to dirPath/fileName, creating the directory and
 * the file when absent; AppListLoader uses it to refresh its cache files.
 */
package cn.elreza.gamebox.data.cache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import cn.elreza.lib.util.Utils;

final class FileSaveCallback implements LoadCallback {

	private final String dirPath;

	private final  String fileName;

	/*package*/ FileSaveCallback(final String $saveFileDir, final String $fileName) {
		this.dirPath = $saveFileDir;
		this.fileName = $fileName;
	}

	@Override
	public final void onSuccess(final Object $obj) {
		// The object must be a byte array or the cast throws; null writes nothing.
		final byte[] data = (byte[])$obj;

		if (data != null) {
			File file = new File(this.dirPath);
			try {
				if (!file.exists()) {
					// mkdirs also creates any missing parent directories of dirPath.
					file.mkdirs();
				}
				file = new File(this.dirPath, this.fileName);
				if (!file.exists()) {
					file.createNewFile();
				}
				// FileOutputStream truncates an existing file, so the cache is replaced whole
				// rather than appended to.
				final OutputStream os = new FileOutputStream(file);
				final BufferedOutputStream bos = new BufferedOutputStream(os);
				try {
					bos.write(data);
					bos.flush();
				} finally {
					// Closing bos also closes os; the inner finally still closes os if closing bos
					// throws.
					try {
						bos.close();
					} finally {
						os.close();
					}
				}
			} catch (IOException e) {
				Utils.logError("dh", "", e);
			}
		}
	}

	/**
	 * Does nothing, so a failed download leaves any earlier file in place.
	 */
	@Override
	public final void onFailure() {
		// not implement
	}

}

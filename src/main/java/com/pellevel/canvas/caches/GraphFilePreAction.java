/*
 * Parses diagram files into GDataContainer objects and caches them by requested file name, so
 * repeated requests reuse one parse. getRequestOPCaches joins the name to DiagramFilesDirURL and
 * accepts only a regular file inside that directory. It keeps the cached OPCaches unless the
 * file's modification time is newer; otherwise initDataContainer reads the ZXML and initOPCaches
 * gathers point names and replaces the table entry. Missing, outside or unparsable files yield a
 * container holding only a text message. getRequestOPCaches_bak also renders each diagram to a PNG
 * in DiagramFilesStaticDirURL and clears old PNGs there on first use.
 */
package com.pellevel.canvas.caches;

import com.pellevel.canvas.utils.BGImageExportor;
import com.pellevel.canvas.utils.OPUtils;
import com.pellevel.net.log.OPLogger;
import com.magustek.graph.GDataContainer;
import com.magustek.graph.GText;
import com.magustek.graph.GViewer;
import com.magustek.graph.common.object.exception.IllegalDataFormatException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

public class GraphFilePreAction {

	/**
	 * 请求缓存
	 */
	public static final Hashtable<String, OPCaches> OPCachesTable = new Hashtable<String, OPCaches>();

	/**
	 * Joined straight onto request file names, so it needs a trailing separator; isInDiagramDir
	 * also uses it as the boundary that requested paths must stay within.
	 */
	public static String DiagramFilesDirURL;

	public static String DiagramFilesStaticDirURL;

	private static final String PNG = "png";

	/**
	 * Set to false by the first getRequestOPCaches_bak call that finds the table empty, so the
	 * static directory is cleared at most once.
	 */
	private static Boolean firstLoadCaches = true;

	/**
	 * 所下载的文件是从服务器里得到的，就可以将它保存到缓存中，避免下次对它的请求
	 */
	public static final OPCaches getRequestOPCaches_bak(String fileName, String canvasWidth, String canvasHeight) {
		String _fileName = fileName.replace("/", File.separator);
		String srcFileAllName = DiagramFilesDirURL + fileName;
		File srcFile = new File(srcFileAllName);
		if (!isInDiagramDir(srcFile)) {
			return initOPCaches(fileName, createNullGDataContainer(fileName));
		}
		// 去掉后缀名
		_fileName = _fileName.replace(File.separator, "_");

		// The name needs a dot: without one index is -1 and substring throws. For "plant/a.zxml"
		// with '/' separators, the stem here is "plant_a".
		int index = _fileName.lastIndexOf(".");
		String targetFileName = _fileName.substring(0, index);
		targetFileName = OPCaches.converterToSpell(targetFileName);
		// Modification time and canvas size go into the PNG name, so an edited file or a new size
		// gets a fresh render; e.g. stem S, time 123 and 800x600 give S_123_800_600.png.
		targetFileName = targetFileName + "_" + srcFile.lastModified() + "_" + canvasWidth + "_" + canvasHeight + "." + PNG;

		String exportTargetAllName = DiagramFilesStaticDirURL + targetFileName;
		File targetFile = new File(exportTargetAllName);
		synchronized (firstLoadCaches) {
			// Deletes every file in the static directory whose extension is png in any case,
			// leaves other files, and swallows any error.
			if (firstLoadCaches && OPCachesTable.size() == 0) {
				firstLoadCaches = false;
				System.out.println("临时缓存目录>>>>>" + DiagramFilesStaticDirURL);
				try {
					// 初始化静态目录 清空上一次的文件
					File diagramStaticDir = new File(DiagramFilesStaticDirURL);
					if (diagramStaticDir.exists() && diagramStaticDir.isDirectory()) {
						File[] files = diagramStaticDir.listFiles();
						for (int i = 0; i < files.length; i++) {
							File file = files[i];
							String fileType = FilenameUtils.getExtension(file.getName());
							if (fileType.toUpperCase().equals(PNG.toUpperCase())) {
								file.delete();
							}
						}
					}
				} catch (Exception e) {
				}

			}
		}
		synchronized (targetFile) {
			if (!targetFile.exists()) {
				GDataContainer gdc = initDataContainer(srcFile);

				// initDataContainer already gives a placeholder for a file it can't read.
				if (gdc == null) {
					gdc = createNullGDataContainer(_fileName);
				}

				// 再将GDataContainer转化为PNG格式
				GViewer viewer = new GViewer(gdc);
				BGImageExportor exportor = new BGImageExportor(viewer, PNG);
				// Width and height must be decimal strings; null or other text makes parseInt
				// throw NumberFormatException before anything is cached.
				exportor.export(exportTargetAllName, Integer.parseInt(canvasWidth), Integer.parseInt(canvasHeight));
				// 并将cachesTable加以更新
				gdc.getBackGround().setStaticimageURL(targetFileName);
				return initOPCaches(fileName, gdc);
			} else {
				synchronized (OPCachesTable) {
					OPCaches opCaches = OPCachesTable.get(fileName);
					if (opCaches == null) {
						// 如果为空就为运行状态，创建新的缓存，并加如到Table中
						GDataContainer gdc = initDataContainer(srcFile);
						// 注意，要将PNG的位置赋予
						gdc.getBackGround().setStaticimageURL(targetFileName);
						return initOPCaches(fileName, gdc);
					}
					return opCaches;
				}
			}
		}
	}

	/**
	 * 所下载的文件是从服务器里得到的，就可以将它保存到缓存中，避免下次对它的请求
	 */
	public static final OPCaches getRequestOPCaches(String fileName, String canvasWidth, String canvasHeight) {

		// 读取新文件
		String srcFileAllName = DiagramFilesDirURL + fileName;
		// 获取文件实例
		File srcFile = new File(srcFileAllName);
		// isFile rejects directories and missing paths; isInDiagramDir rejects names such as
		// "../x.zxml" that resolve outside the diagram directory.
		if(srcFile.isFile() && isInDiagramDir(srcFile)){			
			long lastTime = srcFile.lastModified();
			// The table lock is held across parsing, so concurrent requests for any file wait
			// while one file is parsed.
			synchronized (OPCachesTable) {
				OPCaches opCaches = OPCachesTable.get(fileName);
				// Equal times reuse the entry: cached time 100 with file time 100 is reused, file
				// time 150 is reparsed.
				if (opCaches == null || opCaches.getLastTime() < lastTime) {
					/*
					 * 缓存中没有或者就文件的时间不对应
					 */
					GDataContainer gdc = initDataContainer(srcFile);
					return initOPCaches(fileName, gdc, lastTime);
				}
				return opCaches;
			}
		}else{
			//为空未打开任何文件
			GDataContainer gdc = createNullGDataContainer(fileName);
			return initOPCaches(fileName, gdc, 0);
		}
	}

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first. With base /d,
	 * "/d/a.zxml" passes, while "/d/../e.zxml" (canonical /e.zxml) and "/dx/a.zxml" fail because
	 * the prefix ends in a separator. A null DiagramFilesDirURL makes the working directory the
	 * base; an IOException counts as outside.
	 */
	private static boolean isInDiagramDir(File file) {
		try {
			String base = new File(DiagramFilesDirURL == null ? "" : DiagramFilesDirURL).getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private static GDataContainer createNullGDataContainer(String _fileName) {
		GDataContainer gdc = new GDataContainer();
		GText text = new GText();
		text.setText(_fileName + "无法使用，请检查文件是否存在且正确。");
		gdc.addElement(text);
		return gdc;
	}

	/**
	 * With no point names the array stays null, not empty, so callers test for null before
	 * querying. The new entry replaces any earlier one stored under the same name.
	 */
	private static OPCaches initOPCaches(String fileName, GDataContainer gdc,long time) {
		// 获取GDataContainer中的所有有效点名称
		Set<String> allPointNames = OPUtils.preparePointName(gdc);
		String[] allRequestPointNames = null;
		if (!allPointNames.isEmpty()) {
			// 将所有点名称放入String数组
			allRequestPointNames = allPointNames.toArray(new String[allPointNames.size()]);
		}
		OPCaches opCaches = new OPCaches(gdc, allRequestPointNames, time);
		OPCachesTable.put(fileName, opCaches);
		return opCaches;
	}
	
	private static OPCaches initOPCaches(String fileName, GDataContainer gdc) {
		return initOPCaches(fileName, gdc, 0);
	}

	/**
	 * 读取ZXML格式文件并返回GDataContainer
	 */
	private static GDataContainer initDataContainer(File file) {
		String fileName = file.getPath();
		OPLogger.warning("Request file:" + fileName);
		BufferedInputStream inStream = null;
		try {

			inStream = new BufferedInputStream(new FileInputStream(file));
			GDataContainer gdc = new GDataContainer();
			gdc.inputZXML(inStream);
			return gdc;

		} catch (ClassNotFoundException e) {

		} catch (IllegalDataFormatException e) {

		} catch (IOException e) {
			return createNullGDataContainer(file.getName());
		} finally {
			// Runs after the successful return and after every caught failure, so the file handle
			// is released; a failed close is only logged.
			try {
				if (inStream != null)
					inStream.close();
			} catch (IOException ioe) {
				OPLogger.error("fileName" + fileName + " can not close.",ioe);
			}
		}
		// Reached only after ClassNotFoundException or IllegalDataFormatException: a malformed file
		// gives a placeholder too.
		return createNullGDataContainer(file.getName());
	}
}

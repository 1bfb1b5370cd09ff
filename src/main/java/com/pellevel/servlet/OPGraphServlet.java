/*
 * Configures the graph service when the servlet starts, then forwards each GET or POST to a shared
 * GraphHandler chosen by the request's "method" parameter. init runs its steps in order: it
 * resolves the web root, applies database connection overrides to OPGraphConst, and derives the
 * diagram, background-cache and image directories. initPath must run before initGraphConfig
 * because the directory paths are built from realPath. destroy closes the handler's connections
 * through a static call.
 */
package com.pellevel.servlet;

import com.pellevel.canvas.OPGraphConst;
import com.pellevel.canvas.caches.GraphFilePreAction;
import com.pellevel.canvas.handler.GraphHandler;
import com.pellevel.net.log.OPLogger;
import com.magustek.graph.GUIManager;
import com.magustek.graph.common.StringUtils;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OPGraphServlet extends HttpServlet{

	private static final long serialVersionUID = 1L;
	/**
	 * Static, so all instances share one handler, and each init call replaces it.
	 */
	private static GraphHandler graphHandler;
	private String realPath;

	@Override
	public void init() throws ServletException {
		super.init();
		this.initPath();
		// 初始化参数
		this.initRtdbConfig();
		// 初始化系统
		this.initGraphConfig();
	}

	private void initPath() {

		if (realPath == null) {
			realPath = this.getServletContext().getRealPath("/");
			// Drops a trailing separator so the joins below yield single separators, e.g.
			// "/srv/app/" becomes "/srv/app", then "/srv/app/" plus DiagramDir.
			if (realPath.endsWith(File.separator))
				realPath = realPath.substring(0, realPath.length() - 1);
			OPLogger.warning("realPath:" + realPath);
		}
	}

	/**
	 * An init parameter that is missing or empty keeps the existing OPGraphConst default; only
	 * non-empty values overwrite it.
	 */
	private void initRtdbConfig() {

		String ip = getInitParameter("opdb.ip");
		String port = getInitParameter("opdb.port");
		String user = getInitParameter("opdb.username");
		String pw = getInitParameter("opdb.password");

		if (!StringUtils.isEmpty(ip))
			OPGraphConst.DefaultOPDBServer = ip;
		if (!StringUtils.isEmpty(port))
			OPGraphConst.DefaultOPDBPort = Integer.parseInt(port);
		if (!StringUtils.isEmpty(user))
			OPGraphConst.DefaultOPDBUser = user;
		if (!StringUtils.isEmpty(pw))
			OPGraphConst.DefaultOPDBPassword = pw;

		OPLogger.warning("**************************************************************************");
		// Logs the raw parameter values, so an unset parameter prints as null even when a default
		// is in use.
		OPLogger.warning("openPlant config:" + ip + ":" + port);
		OPLogger.warning("**************************************************************************");
	}

	@Override
	public void destroy() {
		super.destroy();
		GraphHandler.CloseOPConnects();
	}

	// 初始化图形配置
	private void initGraphConfig() {

		graphHandler = new GraphHandler();

		// 1 图形文件目录
		String diagramFilesDirURL = realPath + File.separator
				+ OPGraphConst.DiagramDir + File.separator;
		// Turns any forward slashes from the constants into the platform separator; on systems
		// where the separator is already "/" this changes nothing.
		diagramFilesDirURL = diagramFilesDirURL.replace("/", File.separator);
		GraphFilePreAction.DiagramFilesDirURL = diagramFilesDirURL;

		// 1.1 初始化缓存目录
		String diagramFilesStaticDirURL = realPath + File.separator
				+ OPGraphConst.DiagramStaticDir + File.separator;
		diagramFilesStaticDirURL = diagramFilesStaticDirURL.replace("/",
				File.separator);
		GraphFilePreAction.DiagramFilesStaticDirURL = diagramFilesStaticDirURL;
		File file = new File(GraphFilePreAction.DiagramFilesStaticDirURL);
		if (file.exists() && file.isDirectory()) {
			System.out.println("背景缓存目录:"
					+ GraphFilePreAction.DiagramFilesStaticDirURL);
		} else {
			System.out.println("生成背景缓存目录:"
					+ GraphFilePreAction.DiagramFilesStaticDirURL);
			// mkdir creates only the last directory level and its result is not checked.
			file.mkdir();
		}

		// 2 init images
		String diagramImageDir = realPath + File.separator
				+ OPGraphConst.DiagramDir + File.separator
				+ OPGraphConst.DiagramImageDir + File.separator;
		diagramImageDir = diagramImageDir.replace("/", File.separator);
		// Graph views load images from this local directory through a file URL prefix.
		GUIManager.put("view.image.prefix", "file:///" + diagramImageDir);
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		this.handle(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		this.handle(req, resp);
	}

	private void handle(HttpServletRequest req, HttpServletResponse response) {

		String method = req.getParameter("method");

		// A missing or unrecognised method value matches no branch, so nothing is written to the
		// response.
		if ("getGraph".equals(method)) {
			this.getGraph(req, response);
		} else if ("refreshGraphData".equals(method)) {
			this.refreshGraphData(req, response);
		} else if ("initHistorySnaps".equals(method)) {
			this.initHistorySnaps(req, response);
		} else if ("requestPointValue".equals(method)) {
			this.requestPointValue(req, response);
		}
	}

	private void requestPointValue(HttpServletRequest req,
			HttpServletResponse response) {
		graphHandler.requestPointValue(req, response);
	}

	private void initHistorySnaps(HttpServletRequest req,
			HttpServletResponse response) {
		graphHandler.initHistorySnaps(req, response);
	}

	private void refreshGraphData(HttpServletRequest req,
			HttpServletResponse response) {
		graphHandler.refreshGraphData(req, response);
	}

	private void getGraph(HttpServletRequest req, HttpServletResponse response) {
		graphHandler.getGraph(req, response);
	}

}

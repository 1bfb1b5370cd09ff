/* Stand-in for the diagram library: a diagram, read from and written as plain XML. The root has width, height and,
 * once set, background; each child is an element whose tag is its class's simple name. */
package com.magustek.graph;

import com.magustek.ext.DCSSingleElement;
import com.magustek.ext.GCalcPoint;
import com.magustek.ext.GPieChart;
import com.magustek.ext.GTimeText;
import com.magustek.ext.trend.GTrend;
import com.magustek.graph.common.object.DataIteratorHandler;
import com.magustek.graph.common.object.Filter;
import com.magustek.graph.common.object.exception.IllegalDataFormatException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class GDataContainer {

	private final GBackGround backGround = new GBackGround();
	private final List<IGElement> elements = new ArrayList<IGElement>();

	public void addElement(IGElement element) {
		elements.add(element);
	}

	public GBackGround getBackGround() {
		return backGround;
	}

	/**
	 * Visits every element, a group before its children.
	 */
	public void iterator(DataIteratorHandler handler) {
		iterate(elements, handler);
	}

	private static void iterate(List<IGElement> list, DataIteratorHandler handler) {
		for (IGElement element : list) {
			handler.handle(element);
			if (element instanceof GGroup)
				iterate(((GGroup) element).getElementsList(), handler);
		}
	}

	public void inputZXML(InputStream in) throws IOException, ClassNotFoundException, IllegalDataFormatException {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (SAXException e) {
			throw new IllegalDataFormatException(e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
		backGround.currentsize.setSize(GElement.number(root.getAttribute("width")), GElement.number(root.getAttribute("height")));
		if (root.hasAttribute("background"))
			backGround.staticimageURL = root.getAttribute("background");
		readElements(root, elements);
	}

	private static void readElements(Element parent, List<IGElement> list) throws ClassNotFoundException {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element))
				continue;
			GElement element = newElement(node.getNodeName());
			NamedNodeMap attributes = node.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++)
				element.attributes.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
			if (element instanceof GGroup)
				readElements((Element) node, ((GGroup) element).getElementsList());
			list.add(element);
		}
	}

	private static GElement newElement(String tag) throws ClassNotFoundException {
		switch (tag) {
		case "GText":
			return new GText();
		case "GGroup":
			return new GGroup();
		case "DCSSingleElement":
			return new DCSSingleElement();
		case "GTrend":
			return new GTrend();
		case "GCalcPoint":
			return new GCalcPoint();
		case "GPieChart":
			return new GPieChart();
		case "GTimeText":
			return new GTimeText();
		default:
			throw new ClassNotFoundException(tag);
		}
	}

	/**
	 * Writes the diagram with only the elements that the filter accepts. The two flags are options
	 * of the real library that this stand-in does not have.
	 */
	public String toXML(boolean flag1, boolean flag2, Filter filter) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("graph");
			root.setAttribute("width", String.valueOf(backGround.currentsize.width));
			root.setAttribute("height", String.valueOf(backGround.currentsize.height));
			if (backGround.staticimageURL != null)
				root.setAttribute("background", backGround.staticimageURL);
			doc.appendChild(root);
			writeElements(doc, root, elements, filter);
			StringWriter out = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
			return out.toString();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void writeElements(Document doc, Element parent, List<IGElement> list, Filter filter) {
		for (IGElement element : list) {
			if (!filter.filt(element))
				continue;
			Element node = doc.createElement(element.getClass().getSimpleName());
			for (Map.Entry<String, String> attribute : ((GElement) element).attributes.entrySet())
				node.setAttribute(attribute.getKey(), attribute.getValue());
			if (element instanceof GGroup)
				writeElements(doc, node, ((GGroup) element).getElementsList(), filter);
			parent.appendChild(node);
		}
	}
}

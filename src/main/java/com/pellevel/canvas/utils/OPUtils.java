/*
 * Helpers over graph elements. preparePointName walks a data container and gathers the distinct,
 * non-empty point names of all its elements. isStaticElement splits elements into static ones,
 * which BGImageExportor paints into the background image, and dynamic ones. Both ZXML filters rely
 * on isStaticElement, which also resets each tested element's bounds as a side effect.
 */
package com.pellevel.canvas.utils;

import com.magustek.ext.DCSSingleElement;
import com.magustek.ext.GCalcPoint;
import com.magustek.ext.GPieChart;
import com.magustek.ext.GTimeText;
import com.magustek.ext.trend.GTrend;
import com.magustek.graph.GDataContainer;
import com.magustek.graph.GGroup;
import com.magustek.graph.IGElement;
import com.magustek.graph.common.ObjectUtils;
import com.magustek.graph.common.StringUtils;
import com.magustek.graph.common.object.DataIteratorHandler;
import com.magustek.graphcommon.DCSUtils;
import com.magustek.graphcommon.TemplatesUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OPUtils {
	
	public static Set<String> preparePointName(GDataContainer gdc){
		final Set<String> allPointNames = new HashSet<String>();
		gdc.iterator(new DataIteratorHandler(){
			public void handle(IGElement element) {
				// Groups go through TemplatesUtils.eachGroupVarMap before their point names are
				// read.
				if((element instanceof GGroup)){
					TemplatesUtils.eachGroupVarMap((GGroup)element);
				}
				Set<String> dcsPoints = DCSUtils.getPointNameFromElement(element);
				if(!ObjectUtils.isCollectionEmpty(dcsPoints)){
					addPointNames(allPointNames,dcsPoints);
				}
			}
		});
		return allPointNames;
	}
	
	private static void addPointNames(Set<String> allPointNames,Collection<String> names){
		if(!ObjectUtils.isCollectionEmpty(names)){
			for(String name:names){
				addPointName(allPointNames, name);
			}
		}
	}
	
	private static void addPointName(Set<String> allPointNames,String name) {
		if(!StringUtils.isEmpty(name)){
			allPointNames.add(name);
		}
	}
	
	public static boolean isStaticElement(IGElement element){
		// Bounds are reset for every element, even when the type checks below decide the result.
		element.setBounds(element.getBounds());
		// Only direct children of a group are checked, and only for scripts. One child with a
		// refresh or mouse-event script makes the whole group dynamic.
		if(element instanceof GGroup){
			GGroup gGroup = (GGroup)element;
			List<IGElement> childrenElements = gGroup.getElementsList();
			if(childrenElements != null && childrenElements.size() > 0){
				for(IGElement childrenElement :childrenElements){
					if(!checkScript(childrenElement)){
						return false;
					}
				}
			}
		}
		if(element instanceof DCSSingleElement){
			return false;
		}
		if(element instanceof GTrend){
			return false;
		}
		if(element instanceof GCalcPoint){
			return false;
		}
		// GTimeText counts as static even with scripts of its own. Any type not listed here falls
		// back to its own scripts.
		if(element instanceof GTimeText){
			return true;
		}
		if(element instanceof GPieChart){
			return false;
		}
		
		return checkScript(element);
	}
	
	public static void resetBounds(IGElement element) {
		element.setBounds(element.getBounds());
	}
	
	/**
	 * A refresh or mouse-event script makes the element dynamic; without one it is static.
	 */
	private static boolean checkScript(IGElement element) {
		String condition = element.getRefreshScript();
		if(!StringUtils.isEmpty(condition)){
			return false;
		}
		String m_condition = element.getMouseEventScript();
		if(!StringUtils.isEmpty(m_condition)){
			return false;
		}
		return true;
	}
}

/*
 * Carries the result of LfgSolution.toSVG, which fills it through the setters: the drawn SVG text,
 * the image map string and the map entries.
 */
package org.milebex.nlp.parser.lfg.analysis;

import java.util.ArrayList;

import org.milebex.nlp.jsyntaxtree.MapEntry;

public class SVGTree {

    private String tree;
    private String map;
    private ArrayList<MapEntry> maps;

    public String getTree() {
        return tree;
    }

    public void setTree(String tree) {
        this.tree = tree;
    }

    public ArrayList<MapEntry> getMaps() {
        return maps;
    }

    public void setMaps(ArrayList<MapEntry> maps) {
        this.maps = maps;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }
}

/*
 * Holds one candidate solution of a parse tree. It copies rule and lemma f-descriptions onto the
 * tree's nodes, numbers them and sorts them into five priority buckets. It then executes them
 * bucket by bucket and records each outcome as a highlighted string keyed by notation id. The
 * order of calls is copyfd, then gatherFDesc, then solve, as LfgTree.solve does. Feature
 * structures live in fss and are read back by the MathML, SVG, XML and correctness methods; a copy
 * gets its own structures but shares the tree, the nodes and the outcome strings.
 */
package org.milebex.nlp.parser.lfg.analysis;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.milebex.nlp.jsyntaxtree.CElement;
import org.milebex.nlp.jsyntaxtree.CElementList;
import org.milebex.nlp.jsyntaxtree.SVGGraph;
import org.milebex.nlp.parser.lfg.LFGLemma;
import org.milebex.nlp.parser.lfg.LFGrammar;
import org.milebex.nlp.parser.lfg.features.FeatureName;
import org.milebex.nlp.parser.lfg.features.Value;
import org.milebex.nlp.parser.lfg.fnotation.FNotation;
import org.milebex.nlp.parser.lfg.fnotation.darrowOperator;
import org.milebex.nlp.parser.lfg.fnotation.iCallback;

public class LfgSolution implements iCallback {

    /**
     * Counters handed out by getFsId and getPredId; copyNoTree carries their current values over,
     * so a copy keeps numbering where this solution stopped.
     */
    private AtomicInteger fsId = new AtomicInteger(0);
    private AtomicInteger predId = new AtomicInteger(0);

    private int id;
    private LfgTree tree;
    /**
     * Feature structures keyed by id; getNodeFs and setNodeFS(LfgNode, Value) use the node id as
     * the key, so each node's structure sits under its node id.
     */
    private TreeMap<Integer, Value> fss = new TreeMap<Integer, Value>();
    /**
     * Five buckets with keys 0 to 4, created in the constructor; add puts each notation into one
     * bucket and solve drains them in ascending key order.
     */
    private TreeMap<Integer, ArrayList<FNotation>> problems = new TreeMap<Integer, ArrayList<FNotation>>();
    private ArrayList<FNotation> unsolvedNotations = new ArrayList<FNotation>();
    private ArrayList<FNotation> solvedNotations = new ArrayList<FNotation>();
    /**
     * Maps a notation id to the node that carried it, filled by gatherFDesc; used to find the
     * outcome strings that belong to a node.
     */
    private HashMap<Integer, LfgNode> nodemapping =
            new HashMap<Integer, LfgNode>();
    /**
     * Maps a notation id to the highlighted outcome string built by format, filled by finished.
     */
    private HashMap<Integer, String> errmapping = new HashMap<Integer, String>();
    private HashMap<Integer, FNotation> fdescmapping = new HashMap<Integer, FNotation>();
    /**
     * Cleared by finished whenever a notation reports false; isCorrect also checks the root's
     * feature structure.
     */
    public boolean correct = true;

    /**
     * Returns the current value and then increments it, so ids start at 0 and are not repeated by
     * the same counter.
     */
    public int getFsId() {
        return fsId.getAndIncrement();
    }

    public int getPredId() {
        return predId.getAndIncrement();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the root
     */
    public LfgNode getRoot() {
        return tree.getRoot();
    }

    public Map<Integer, Value> getFss() {
        return fss;
    }

    /**
     * Collects one paragraph for each notation outcome attached to the given node, all inside one
     * div; nodes are matched by id, not by reference, and the inner loop only looks up the outcome
     * for the matching notation id.
     */
    public String toMathML(LfgNode node) {
        String result = "<div>";

        for (int id2 : nodemapping.keySet()) {
            if (nodemapping.get(id2).getId() == node.getId()) {
                for (int id : errmapping.keySet()) {
                    if (id == id2) {
                        result += "<p>";
                        result += errmapping.get(id);
                        result += "</p>";
                    }
                }
            }
        }
        result += "</div>";
        return result;
    }

    private ArrayList<String> getAnnotatedErrors(LfgNode node) {
        ArrayList<String> list2 = new ArrayList<String>();
        for (int id2 : nodemapping.keySet()) {
            if (nodemapping.get(id2).getId() == node.getId()) {
                for (int id : errmapping.keySet()) {
                    if (id == id2) {
                        list2.add(errmapping.get(id).replace("<span style=\"background-color: yellow;\">", "").replace("<span style=\"background-color: red;\">", "@").replace("</span>", ""));
                    }
                }
            }
        }

        return list2;
    }

    public LfgSolution(LfgTree tree) {
        // Creates the five empty buckets that add and solve index directly.
        for (int i = 0; i < 5; i++) {
            problems.put(i, new ArrayList<FNotation>());
        }

        // Each solution takes a fresh id from the analysis, so a copy never shares the id of its
        // source.
        this.id = tree.getAnalysis().getSolutionId();
        this.tree = tree;
    }

    /**
     * Registers the copy with the tree, so it becomes one of the tree's solutions.
     */
    public LfgSolution copy() {
        LfgSolution solution = copyNoTree();
        tree.addSolution(solution);
        return solution;
    }

    public LfgSolution copyNoTree() {
        //Solution copy
        LfgSolution copy = new LfgSolution(tree);
        copy.fsId.set(fsId.get());
        copy.predId.set(predId.get());
        // Passes the values copied so far to each Value.Copy call, so structures reachable from
        // several entries can be matched against earlier copies.
        ArrayList<Value> shared = new ArrayList<Value>();
        for (int id : fss.keySet()) {
            Value v = fss.get(id).Copy(this, shared);

            copy.fss.put(id, v);
            shared.add(v);
        }

        // The bucket lists are new for each copy, but the notation objects in them are shared with
        // this solution.
        for (int id : problems.keySet()) {
            copy.problems.get(id).addAll(problems.get(id));
        }

        // The node mapping and the outcome strings are copied entry by entry into the copy's own
        // maps; the nodes and strings themselves are shared.
        for (int id : nodemapping.keySet()) {
            copy.nodemapping.put(id, nodemapping.get(id));
        }

        for (int id : errmapping.keySet()) {
            copy.errmapping.put(id, errmapping.get(id));
        }

        return copy;

    }

    /**
     * Removes this solution from the tree's list; if the solution is not in that list, nothing
     * changes.
     */
    public void delete() {
        tree.getSolutions().remove(this);
    }

    /**
     * Picks a bucket, and the first match wins. The "↑ = ↓" equation, in either order, goes to 0.
     * A defining notation that is neither inside-out nor contains "*" goes to 1, and any other
     * defining one goes to 2. Constraining or existential notations go to 3 when they are
     * darrowOperator instances and to 4 otherwise. A notation that fits none of these throws
     * EmptyStackException.
     */
    private void add(FNotation n) {
        //Order notations by priority
        if (n.toString().equals("\u2191 = \u2193") || n.toString().equals("\u2193 = \u2191")) {
            problems.get(0).add(n);
        } else if (n.isDefining() && !n.insideOut() && !n.toString().contains("*")) {
            problems.get(1).add(n);
        } else if (n.isDefining() && (n.insideOut() || n.toString().contains("*"))) {
            problems.get(2).add(n);
        } else if ((n.isConstraining() || n.isExistential()) && (n instanceof darrowOperator)) {
            problems.get(3).add(n);
        } else if ((n.isConstraining() || n.isExistential()) && !(n instanceof darrowOperator)) {
            problems.get(4).add(n);
        } else {
            throw new EmptyStackException();
        }
    }

    /**
     * Walks the children first, so notations of deeper nodes get lower ids than their ancestors'.
     * Each notation receives a tree-wide id, is mapped to its node, and is queued both in
     * unsolvedNotations and in its bucket.
     */
    private void gatherFDesc(LfgNode node) {
        for (LfgNode node2 : node.getChildren()) {
            gatherFDesc(node2);
        }

        ArrayList<FNotation> list = new ArrayList<FNotation>();
        list.addAll(node.getFNotations());

        for (FNotation fdesc : list) {

            fdesc.setId(tree.getNotationId());
            nodemapping.put(fdesc.getId(), node);
            fdescmapping.put(fdesc.getId(), fdesc);
            unsolvedNotations.add(fdesc);
            add(fdesc);
        }
    }

    public void gatherFDesc() {
        gatherFDesc(getRoot());
    }

    /**
     * The priority is the index inside problems
     */
    private void solve(int priority) {

        // Takes notations from the front, so each bucket runs in the order gatherFDesc queued
        // them. Emptiness is checked again on every pass, so anything added to this bucket during
        // execution also runs.
        while (!problems.get(priority).isEmpty()) {
            FNotation fdesc = problems.get(priority).remove(0);
            fdesc.execute(this, null);
            solvedNotations.add(fdesc);
        }
    }

    /**
     * Callback for a notation's outcome. It stores the highlighted text under the notation's id
     * and marks the whole solution incorrect on a false result. A second outcome for the same id
     * prints "error" to standard error and replaces the first.
     */
    public void finished(LfgSolution s, FNotation n, boolean result) {
        if (errmapping.get(n.getId()) != null) {
            System.err.println("error");
        }
        errmapping.put(n.getId(), format(result, n));
        if(!result) correct = false;
    }

    public void solve() {

        //Order unsolvedNotations
        Collections.sort(unsolvedNotations, new NotationPriorityComparator());

        // TreeMap keys iterate in ascending order, so every priority-0 notation runs before any
        // priority-1 notation, and so on up to 4.
        for (Integer priority : problems.keySet()) {
            solve(priority);
        }
    }

    /**
     * Wraps the notation's text in a yellow-background span on success or a red one on failure;
     * getAnnotatedErrors depends on these exact span strings.
     */
    private String format(boolean result, FNotation fdesc) {
        String text = "";

        if (result) {
            text += "<span style=\"background-color: yellow;\">";
        } else {
            text += "<span style=\"background-color: red;\">";
        }
        text += fdesc;
        text += "</span>";
        return text;
    }

    /**
     * Finds the key of a structure by reference identity, not by equals. It returns the first
     * matching key in ascending order, or -1 if the value is not stored.
     */
    public int getId(Value v) {
        for (int id : fss.keySet()) {
            if (v == fss.get(id)) {
                return id;
            }
        }
        return -1;
    }

    /**
     * Rejects a value whose solution field points to another solution, so structures copied for
     * one solution cannot be stored in another; any existing entry under the id is replaced.
     */
    public void setNodeFS(int id, Value f) {
        if (f.solution != this) {
            throw new RuntimeException();
        }

        fss.put(id, f);
    }

    private Value getNodeFs(LfgNode n) {
        return getFss().get(n.getId());
    }

    /**
     * Merges the attributes of a lemma's structure into the node's structure, instantiating each
     * one for this solution. A null structure adds nothing, and the node must already have an
     * entry in fss.
     */
    private void setNodeFS(LfgNode n, Value f) {
        if (f != null) {
            for (FeatureName feature : f.getAttributeNames()) {
                getFss().get(n.getId()).addAttribute(feature, f.getAttribute(feature).instantiate(this));
            }
        }
    }

    /**
     * At a leaf, takes the lemma named by the node's lemma index, clones its descriptions onto the
     * node, and merges its structure into the node's.
     */
    private void copyfd(LfgNode node) {

        if (node.getChildren().isEmpty()) {
            LFGLemma lemma = tree.getLemmata().get(node.getLemmaIndex());
            node.setFNotations(lemma.cloneFDescriptions());
            setNodeFS(node, lemma.getFS());
        }

        for (int i = 0; i < node.getChildren().size(); i++) {
            LfgNode node2 = node.getChildren().get(i);

            // A child with rule index -1 takes the rule's right-hand entry at its own position i;
            // any other child takes the entry at its rule index.
            if (node2.getRuleIndex() == -1) {
            node2.setFNotations(node.getRule().values.get(i).cloneFDescriptions());
            } else {
            node2.setFNotations(node.getRule().values.get(node2.getRuleIndex()).cloneFDescriptions());
            }
            

            // For a leaf child, this recursive call replaces the notations just set with its
            // lemma's, so the lemma's notations are the ones populated below.
            copyfd(node2);

            for (int j = 0; j < node2.getFNotations().size(); j++) {
                FNotation notation = node2.getFNotations().get(j);

                // parent, child, previous sibling and next sibling ids (-1 if absent)
                int up = node.getId();
                int down = node2.getId();
                int left = -1;
                int right = -1;

                // Example: for children with ids 3, 4 and 5 under a parent with id 2, the middle
                // child's notations get populate(2, 4, 3, 5), and the first child's get left = -1.
                if (i > 0) {
                    left = node.getChildren().get(i - 1).getId();
                }
                if (i < node.getChildren().size() - 1) {
                    right = node.getChildren().get(i + 1).getId();
                }
                notation.populate(up, down, left, right);
            }
        }
    }

    public void copyfd() {
        copyfd(getRoot());
    }

    public LFGrammar getGrammar() {
        return tree.getAnalysis().getGrammar();
    }

    /**
     * Returns one MathML string per rendered node, keyed by node id.
     */
    public TreeMap<Integer, String> createMathMLs() {

        LfgNode node = getRoot();
        TreeMap<Integer, String> list = new TreeMap<Integer, String>();

        createMathMLs(node, list);

        return list;
    }

    /**
     * A node without a rule is skipped together with its whole subtree, because the return comes
     * before the recursion. Each entry shows the rule's left symbol followed by the node id, the
     * node's structure, and the node's notation outcomes, written and read back as UTF-8.
     */
    private void createMathMLs(LfgNode node, TreeMap<Integer, String> list) {
        if (node.getRule() == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream tmp = null;
        try {
            tmp = new PrintStream(baos, false, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(LfgSolution.class.getName()).log(Level.SEVERE, null, ex);
        }

        tmp.println("<math xmlns=\"http://www.w3.org/1998/Math/MathML\">");

        tmp.println("<mrow><mi>" + node.getRule().getLeft() + node.getId() + "</mi><mo>=</mo>");
        tmp.println(getNodeFs(node).toMathML(new ArrayList<Integer>()));
        tmp.println("</mrow>");

        tmp.println("</math>");
        tmp.println("<br>");
        tmp.println(toMathML(node));
        try {
            list.put(node.getId(), new String(baos.toByteArray(), "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(LfgSolution.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (!node.getChildren().isEmpty()) {
            for (LfgNode newnode : node.getChildren()) {
                createMathMLs(newnode, list);
            }
        }

    }

    public String createMathML() {
        // Because recursive is false, only the root is rendered.
        final boolean recursive = false;

        LfgNode node = getRoot();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        createMathML(node, new PrintStream(baos), recursive);
        // Unlike createMathMLs, this uses the platform default charset both to write and to read
        // the bytes.
        return new String(baos.toByteArray());
    }

    private void createMathML(LfgNode node, PrintStream out, boolean recursive) {
        if (node.getRule() == null) {
            return;
        }

        out.println("<math xmlns=\"http://www.w3.org/1998/Math/MathML\">");

        // A leaf is labelled with the first right-hand symbol of its rule and an inner node with
        // the rule's left symbol, each subscripted with the node id.
        if (node.getChildren().isEmpty()) {
            out.println("<mrow><msub><mi>" + node.getRule().getRightAt(0).getValue() + "</mi><mn>" + node.getId() + "</mn></msub><mo>=</mo>");
        } else {
            out.println("<mrow><msub><mi>" + node.getRule().getLeft() + "</mi><mn>" + node.getId() + "</mn></msub><mo>=</mo>");
        }
        out.println(getNodeFs(node).toMathML(new ArrayList<Integer>()));
        out.println("</mrow>");

        out.println("</math>");
        out.println("<br>");
        out.println(toMathML(node));

        if (recursive && !node.getChildren().isEmpty()) {
            for (LfgNode newnode : node.getChildren()) {
                createMathML(newnode, out, recursive);
            }
        }
    }

    /**
     * Adds the root at level 0, then every descendant in preorder with its depth. SVGGraph then
     * draws the tree and builds the image map, and the SVG text and maps are packed into an
     * SVGTree.
     */
    public SVGTree toSVG(boolean leafnodes) {
        CElementList list = new CElementList();

        list.Add(new CElement(this.getId() + "", this.getRoot().getId(), 0, this.getRoot().getValue(), 0, null));

        toSVG(list, this.getRoot(), 1, this.getId() + "");

        SVGGraph g = new SVGGraph(list, leafnodes);
        g.Draw();
        g.Map();
        SVGTree svg = new SVGTree();
        svg.setTree(g.xml.toString());
        svg.setMap(g.map);
        svg.setMaps(g.maps);

        return svg;
    }

    /**
     * Each child element carries its notation outcome texts and, for a lemma node, the lines of
     * the lemma's feature structure; the root element carries neither.
     */
    private void toSVG(CElementList list, LfgNode node,
            int level, String name) {
        if (!node.getChildren().isEmpty()) {
            for (LfgNode node2 : node.getChildren()) {

                ArrayList<String> annot = getAnnotatedErrors(node2);
                ArrayList<String> annot2 = new ArrayList<String>();
                if (node2.getLemmaIndex() != -1) {
                    Value f = tree.getLemmata().get(node2.getLemmaIndex()).getFS();
                    if (f != null) {
                        annot2.addAll(f.toSVGString());
                    }
                }
                list.Add(new CElement(name, node2.getId(), node.getId(), node2.getValue(), level, annot, annot2));
                toSVG(list, node2, level + 1, name);
            }
        }

    }

    /**
     * Writes the node-to-structure ids, then the tree, then the feature structures; with header
     * true, the output is a complete document wrapped in an lfg element.
     */
    public String createXML(boolean header) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream o = new PrintStream(baos);

        if (header) {
            o.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            o.println("<lfg>");
        }

        //Solution
        o.println("<solution>");
        o.println("<nodes>");
        for (int id : getFss().keySet()) {
            o.println(String.format(
                    "<node id=\"%d\" fs=\"%d\"/>",
                    id, getFss().get(id).id));
        }
        o.println("</nodes>");

        o.println("<tree>");
        getRoot().toXML(o);
        o.println("</tree>");

        //Sort and print all feature structures
        TreeSet<Value> set = new TreeSet<Value>(new Comparator<Value>() {

            public int compare(Value arg0, Value arg1) {
                return arg0.id - arg1.id;
            }
        });
        set.addAll(getFss().values());
        ArrayList<Integer> v = new ArrayList<Integer>();
        ArrayList<Value> known = new ArrayList<Value>();
        for (Value val : set) {
            known.addAll(val.toXML(o, v, false));
        }
        // Each toXML call returns further structures, and these are written in first-in, first-out
        // order until none remain.
        while (!known.isEmpty()) {
            known.addAll(known.remove(0).toXML(o, v, false));
        }
        o.println("</solution>");
        if (header) {
            o.println("</lfg>");
        }
        return new String(baos.toByteArray());
    }

    /**
     * Reports correct only when the root's structure is correct and no notation has reported
     * false.
     */
    public boolean isCorrect() {
        if(!getFss().get(getRoot().getId()).isCorrect()) return false;
        
        return correct;
    }
}

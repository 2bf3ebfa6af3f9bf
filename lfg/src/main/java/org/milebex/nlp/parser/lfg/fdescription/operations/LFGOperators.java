/*
 * Resolves LFG designators to the values they denote in an f-structure solution, in two parallel
 * families: the _nodefine methods return bare values inside one solution, while the Pair methods
 * return each value with the solution it lives in and copy solutions when a lookup branches into
 * alternatives. Each public entry point starts with no current value and hands the designator to
 * locate. Inside-out designators go to a search over all f-structures, and outside-in ones to a
 * dispatch on arrow, path or symbol designators. Paths are resolved element by element, each step
 * feeding its results to the next, and starred symbols are followed repeatedly until nothing new
 * turns up. Lookups may add placeholder attributes or expand placeholders into new f-structures
 * through LFGSubstitute, so they can change the solution they search.
 */
package org.milebex.nlp.parser.lfg.fdescription.operations;

import java.util.ArrayList;
import java.util.Map;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;
import org.milebex.nlp.parser.lfg.designator.ArrowDesignator;
import org.milebex.nlp.parser.lfg.designator.Designator;
import org.milebex.nlp.parser.lfg.designator.PathDesignator;
import org.milebex.nlp.parser.lfg.designator.SymbolDesignator;
import org.milebex.nlp.parser.lfg.features.FeatureName;
import org.milebex.nlp.parser.lfg.features.Value;
import org.milebex.nlp.parser.lfg.features.ValueFactory;

public class LFGOperators {

    /**
     * Finds every f-structure from which the path, read inside-out, reaches the target: all path
     * elements but the last are attribute names, and the last names the target by its id, which is
     * used when no from value is given. It returns the matching start structures, not the target.
     * Example: for a path SUBJ followed by a designator of structure T, it returns each structure
     * whose SUBJ attribute equals T. Any designator other than a path throws.
     */
    private static ArrayList<Value> locateIO_nodefine(LfgSolution solution, Designator designator, Value from)
    {
        ArrayList<Value> _path=new ArrayList<>();
        ArrayList<Value> ret=new ArrayList<>();
        if(designator instanceof PathDesignator)
        {
            PathDesignator pathDesignator=(PathDesignator)designator;
            if(from==null)
            from=solution.getFss().get(pathDesignator.path.get(pathDesignator.path.size()-1).getFsid());
            // Every f-structure in the solution is tried as a start, each with a visited list of its
            // own, so a structure walked from one start is still tried as a start itself.
            for(Value value_solution:  solution.getFss().values())
            {
                _path.clear();
                collectInsideOut(value_solution,0,pathDesignator,from,0,value_solution,_path,ret);
            }
            if(ret.isEmpty())
                return new ArrayList<>();
            return ret;
        }
        else throw  new RuntimeException();

    }

    /**
     *
     *
     * @param designator
     * @param value - referenced value
     * @param solution
     * @param canCreate - can we create new one in case we cant find a relation
     * @return
     */
    private static Value locateSymbol_nodefine(SymbolDesignator designator, Value value, LfgSolution solution, boolean canCreate) {
        // With no current value the designator is taken as a constant: one name becomes a new
        // symbol and several become a new set, both created in the solution; a starred constant
        // throws.
        if(value==null)
        {
            if(designator.star)
                throw  new RuntimeException();
            if(designator.value.size()==1)
                return ValueFactory.newSymbol(solution,designator.value.get(0));
            else
                return ValueFactory.newSet(solution,designator.value);
        }

        if(designator.value.get(0).endsWith("-")) {
            String referenced = designator.value.get(0);
            Value referencedValue = null;
            if (referencedValue != null) {
                if (referencedValue.isSymbol()) {
                    SymbolDesignator referencedDesignator = new SymbolDesignator(referenced + referencedValue.atomicValues.first());
                    value = locate_nodefine(solution, value, referencedDesignator, true).get(0);

                } else if (referencedValue.isPlaceHolder()) {
                    SymbolDesignator referencedDesignator = new SymbolDesignator(referenced + referencedValue.toString());
                    value = locate_nodefine(solution, value, referencedDesignator, true).get(0);
                }
                if (value == null)
                    return null;
            }
        }



        // On an f-structure or a set the attribute is read directly; when it is missing, canCreate
        // decides between adding a placeholder under the first name and returning null.
        if(value.isFS() || value.isSet())
        {
            if(null==value.getAttribute(designator))
            {
                if(canCreate)
                {
                    Value newValue=ValueFactory.newPlaceHolder(solution,designator.value.get(0));
                    value.addAttribute(designator.value.get(0),newValue);
                }else return null;
            }
            return value.getAttribute(designator);
        }
        else if(value.isPlaceHolder()){
            // A placeholder cannot hold attributes, so it becomes a new empty f-structure that is
            // substituted for it throughout the solution and given a fresh placeholder under the
            // designator's text, which is returned; canCreate is not consulted on this branch.
            Value cf= ValueFactory.newFeatureStructure(solution);
            LFGSubstitute.substitute(solution,value,cf);
            Value ph=ValueFactory.newPlaceHolder(solution,designator.toString());
            cf.addAttribute(designator.toString(),ph);
            return ph;
        }else if(value.isSymbol())
        {
            // A symbol has no attributes, so the lookup fails with null.
            return null;
        }
        // Any other kind of value throws, carrying the value's text.
        throw  new RuntimeException(value.toString());
    }

    /**
     * Resolves a path step by step: value is the current frontier, each element is applied to
     * every frontier value (or to no value when the frontier is empty), and the collected results
     * become the next frontier. The frontier left after the last element is returned, which for an
     * empty path is the input list itself.
     */
    private static ArrayList<Value> locatePath_nodefine(LfgSolution solution, ArrayList<Value>value, PathDesignator designator, boolean canCreate)
    {
        ArrayList<Value> ret= new ArrayList<Value>();
        for(int i=0;i<designator.path.size();i++)
        {
            // a symbol ending in "-" is completed with the value the next path element resolves to
            if(designator.path.get(i) instanceof SymbolDesignator && designator.path.get(i).toString().endsWith("-"))
            {
                // The next element is resolved from no current value and must yield at least one
                // value, since get(0) is taken; for example, a symbol whose text is OBL- followed
                // by an element resolving to the symbol TO gives the attribute name OBL-TO.
                Value referenced=locate_nodefine(solution,null,designator.path.get(i+1),canCreate).get(0);
                SymbolDesignator symbol=null;
                if(referenced.isSymbol()) symbol=new SymbolDesignator(designator.path.get(i).toString()+referenced.atomicValues.first());
                else if(referenced.isPlaceHolder()) symbol=new SymbolDesignator(designator.path.get(i).toString()+referenced.toString());
                if(value.isEmpty()) {

                    ret.addAll(locate_nodefine(solution,null,symbol,canCreate));
                }
                else {
                    for (int i_ = 0; i_ < value.size(); i_++) {

                        ret.addAll((locate_nodefine(solution, value.get(i_),symbol, canCreate)));

                    }
                }
                // Skips the next element, which only supplied the suffix.
                i++;
            }
            // a following symbol starting with "-" is prefixed with the value this path element resolves to
            else if(designator.path.size()>i+1 && designator.path.get(i+1) instanceof SymbolDesignator && designator.path.get(i+1).toString().startsWith("-"))
            {
                // Here the current element supplies the prefix: if it resolves to the symbol TO
                // and the next element reads -OBJ, the name looked up is TO-OBJ.
                Value referenced=locate_nodefine(solution,null,designator.path.get(i),canCreate).get(0);
                SymbolDesignator symbol=null;
                if(referenced.isSymbol()) symbol=new SymbolDesignator(referenced.atomicValues.first()+designator.path.get(i+1).toString());
                else if(referenced.isPlaceHolder()) symbol=new SymbolDesignator(referenced.toString()+designator.path.get(i+1).toString());
                if(value.isEmpty()) {

                    ret.addAll(locate_nodefine(solution,null,symbol,canCreate));
                }
                else {
                    for (int i_ = 0; i_ < value.size(); i_++) {

                        ret.addAll((locate_nodefine(solution, value.get(i_),symbol, canCreate)));

                    }
                }
                // Skips the suffix element just used.
                i++;
            }

            else {
                if(value.isEmpty())
                ret.addAll(locate_nodefine(solution,null,designator.path.get(i),canCreate));
                else{
                for(int i_=0;i_<value.size();i_++)
                {
                    ret.addAll((locate_nodefine(solution, value.get(i_), designator.path.get(i), canCreate)));
                }
                }
            }

            // A step that finds nothing ends the whole path with an empty list, because an empty
            // frontier would make the next step resolve from no current value.
            if(ret.isEmpty()) {
                return ret;
            }
            value=ret;
            ret=new ArrayList<Value>();

        }
        return value;
    }
    /**
     * Follows the starred names repeatedly, breadth first, and returns every value reached, the
     * start included, in the order first found; lookups never create attributes. Example: if F has
     * COMP G and G has COMP H, COMP* from F gives F, G, H.
     */
    private static ArrayList<Value> locateOIStar_nodefine(LfgSolution solution,SymbolDesignator sd,Value value,boolean canCreate)
    {
        ArrayList<Value> span=new ArrayList<Value>();
        ArrayList<Value> processed=new ArrayList<Value>();
        span.add(value);
        processed.add(value);
        while(!(processed.isEmpty()))
        {
            ArrayList<Value> r=locateSymbols_nodefine(solution,sd,processed.remove(0),false);

            // Dropping values already reached keeps cyclic structures from being walked forever.
            r.removeAll(span);

            // The walk stops as soon as one dequeued value yields nothing new, even if other
            // values are still queued.
            if(r.isEmpty())
                break;
            else
            {

                for(int i=0;i<r.size();i++)
                {
                    // A placeholder ends its chain: a lookup in it would only expand it again.
                    if(!r.get(i).isPlaceHolder()) processed.add(r.get(i));
                }

                span.addAll(r);
            }
        }
        return span;

    }
    /**
     * Looks up each alternative name in the same value and keeps the hits in the order of the
     * names; misses are dropped, so the list may be empty.
     */
    private static ArrayList<Value> locateSymbols_nodefine(LfgSolution solution, SymbolDesignator sd, Value value, boolean canCreate)
    {
        ArrayList<Value> result=new ArrayList<Value>();
        for(String x:sd.value)
        {
            Value r=locateSymbol_nodefine(new SymbolDesignator(x),value,solution, canCreate);
            if(r!=null)
            {
                result.add(r);
            }
        }
        return result;
    }
    /**
     * Dispatches an outside-in designator: an arrow yields the f-structure stored under its id, a
     * path is walked from value (or from nothing when value is null), and a symbol is looked up
     * once or, when starred, repeatedly.
     */
    private static ArrayList<Value> locateOI_nodefine(LfgSolution solution, Designator designator, Value value, boolean canCreate)
    {
        if(designator instanceof ArrowDesignator)
        {
            ArrowDesignator d=(ArrowDesignator)designator;
            Value org=solution.getFss().get(d.getFsid());
            ArrayList<Value> ret=new ArrayList<>();
            ret.add(org);
            return ret;
        }
        else if(designator instanceof PathDesignator)
        {
            ArrayList<Value> _sv=new ArrayList<>();
            if(value!=null) _sv.add(value);
            return locatePath_nodefine(solution,_sv,(PathDesignator)designator,canCreate);
        }
        else if(designator instanceof SymbolDesignator)
        {
            SymbolDesignator symbol=(SymbolDesignator)designator;
            if(symbol.star)
            {
                return locateOIStar_nodefine(solution,symbol,value,canCreate);
            }
            else
            {
                return locateSymbols_nodefine(solution,symbol,value,canCreate);
            }

        }
        throw  new RuntimeException(value.toString());
    }

    /**
     * Chooses the direction from the designator: inside-out designators ignore canCreate and look
     * for structures leading to value, while outside-in ones walk down from it.
     */
    private static ArrayList<Value> locate_nodefine(LfgSolution solution, Value value, Designator pathDesignator,boolean canCreate) {
        ArrayList<Value> ret=new ArrayList<>();
        if(pathDesignator.linsideOut())
        {
            ret.addAll(locateIO_nodefine(solution,pathDesignator,value));
        }
        else {

            ret.addAll(locateOI_nodefine(solution,pathDesignator,value,canCreate));
        }
        return ret;
    }

    /**
     * Public entry for the single-solution family: resolution starts with no current value, and
     * null results are removed, so the list holds only found values.
     */
    public static ArrayList<Value> _locate_nodefine(LfgSolution solution, Designator pathDesignator, boolean canCreate)
    {
        ArrayList<Value> result=new ArrayList<>();
        ArrayList<Value> r=locate_nodefine(solution,null,pathDesignator,canCreate);
        for(Value s:r)
        {
            if(s!=null) result.add(s);
        }
        return result;
    }

    // walks the f-structures along the path and collects "from" whenever the path ends at "to"
    private static void collectInsideOut(Value tfs, int index, PathDesignator pd, Value to, int i, Value from, ArrayList<Value> visited, ArrayList<Value> ret) {
        // tfs is the structure being walked, index the path position to match next, to the target
        // and from the start to collect; visited is shared by the whole walk from one start, so a
        // structure reached by two routes is expanded only once.
        if(visited.contains(tfs)) return;
        // The last element names the target, not an attribute. Example: for a path COMP, SUBJ,
        // target, the walk from f matches f's COMP g at index 0, then at index 1 compares g's SUBJ
        // with the target and collects f on a match; the call at index 2 returns at once.
        if(index==pd.path.size()-1) return;
        visited.add(tfs);
        for(FeatureName i_: tfs.getAttributeNames())
       {
            Value v=tfs.getAttribute(i_);

            // Only f-structure values can continue the path; symbols, sets and placeholders are
            // passed over.
            if(v.isFS()) {
                // Path elements before the last must be symbol designators, and only their first
                // name is compared with the attribute.
                SymbolDesignator sk = (SymbolDesignator) (pd.path.get(index));
                if(i_.equals(new FeatureName(sk.value.get(0))))
                {
                    // A start met again under another node id is collected once.
                    if(v.equals(to) && index==pd.path.size()-2 && !ret.contains(from))
                    {
                        ret.add(from);
                    }
                    collectInsideOut(v,index+1,pd,to,i+1,from,visited,ret);
                }
            }
        }
    }
    /**
     * Pair counterpart of locateIO_nodefine: the same search, with each start found paired with
     * the given solution and no solution copied.
     */
    private static ArrayList<Pair> locateIO(LfgSolution solution, Designator designator, Value from)
    {
        ArrayList<Value> _path=new ArrayList<>();
        ArrayList<Pair> ret=new ArrayList<>();
        if(designator instanceof PathDesignator)
        {
            PathDesignator pathDesignator=(PathDesignator)designator;
            if(from==null)
                from=solution.getFss().get(pathDesignator.path.get(pathDesignator.path.size()-1).getFsid());
            Map<Integer,Value> fss=solution.getFss();
            ArrayList<Value> values=new ArrayList<>();
            for(Value value_solution: fss.values())
            {
                _path.clear();
                collectInsideOut(value_solution,0,pathDesignator,from,0,value_solution,_path,values);
            }
            if(values.isEmpty())
                return new ArrayList<>();
            for(Value v:values)
            {
                ret.add(new Pair(solution,v));
            }
            return ret;
        }
        else throw  new RuntimeException();
    }
    /**
     * Pair counterpart of locateSymbol_nodefine with the same cases; attribute creation and
     * placeholder expansion change pair.solution itself, and each result is paired with that same
     * solution.
     */
    private static Pair locateSymbol(Pair pair, SymbolDesignator designator, boolean canCreate) {
        if(pair.value==null)
        {
            if(designator.star)
                throw  new RuntimeException();
            if(designator.value.size()==1)
                return new Pair(pair.solution,ValueFactory.newSymbol(pair.solution,designator.value.get(0)));
            else
                return new Pair(pair.solution,ValueFactory.newSet(pair.solution,designator.value));
        }
        if(designator.value.get(0).endsWith("-")) {
            String referenced = designator.value.get(0);
            Value referencedValue = null;
            if (referencedValue != null) {
                if (referencedValue.isSymbol()) {
                    SymbolDesignator referencedDesignator = new SymbolDesignator(referenced + referencedValue.atomicValues.first());
                    if(null==_locate(pair.solution, referencedDesignator, true).get(0)) return null;

                } else if (referencedValue.isPlaceHolder()) {
                    SymbolDesignator referencedDesignator = new SymbolDesignator(referenced + referencedValue.toString());
                    if(null==_locate(pair.solution, referencedDesignator, true).get(0)) return null;
                }

            }
        }

        if(pair.value.isFS() || pair.value.isSet())
        {
                    if(null==pair.value.getAttribute(designator))
                    {
                        if(canCreate)
                        {
                            Value newValue=ValueFactory.newPlaceHolder(pair.solution,designator.value.get(0));
                            pair.value.addAttribute(designator.value.get(0),newValue);
                        }else return null;
                    }
                    return new Pair(pair.solution, pair.value.getAttribute(designator));

        }
        else if(pair.value.isPlaceHolder()){
            Value cf= ValueFactory.newFeatureStructure(pair.solution);
            LFGSubstitute.substitute(pair.solution,pair.value,cf);
            Value ph=ValueFactory.newPlaceHolder(pair.solution,designator.toString());
            cf.addAttribute(designator.toString(),ph);
            return new Pair(pair.solution, ph);
        }else if(pair.value.isSymbol())
        {
            return null;
        }
        throw  new RuntimeException(pair.toString());
    }
    /**
     * The frontier starts as the given pair, so even a null start value is passed through each
     * element. Every result carries its own solution, so later steps act on the solution of the
     * branch they continue, while names built from "-" elements are always resolved in
     * in.solution.
     */
    private static ArrayList<Pair> locatePath(Pair in, PathDesignator designator, boolean canCreate)
    {
        ArrayList<Pair> ret= new ArrayList<Pair>();
        ArrayList<Pair> value=new ArrayList<Pair>();
        value.add(in);
        for(int i=0;i<designator.path.size();i++)
        {
            // a symbol ending in "-" is completed with the value the next path element resolves to
            if(designator.path.get(i) instanceof SymbolDesignator && designator.path.get(i).toString().endsWith("-"))
            {
                Value referenced=locate(in.solution,null,designator.path.get(i+1),canCreate).get(0).value;
                SymbolDesignator symbol=null;
                if(referenced.isSymbol()) symbol=new SymbolDesignator(designator.path.get(i).toString()+referenced.atomicValues.first());
                else if(referenced.isPlaceHolder()) symbol=new SymbolDesignator(designator.path.get(i).toString()+referenced.toString());
                if(value.isEmpty()) {

                    ret.addAll(locate(in.solution,null,symbol,canCreate));
                }
                else {
                    for (int i_ = 0; i_ < value.size(); i_++) {

                        ret.addAll((locate(value.get(i_).solution, value.get(i_).value, symbol, canCreate)));

                    }
                }
                i++;
            }
            // a following symbol starting with "-" is prefixed with the value this path element resolves to
            else if(designator.path.size()>i+1 && designator.path.get(i+1) instanceof SymbolDesignator && designator.path.get(i+1).toString().startsWith("-"))
            {
                Value referenced=locate(in.solution,null,designator.path.get(i),canCreate).get(0).value;
                SymbolDesignator symbol=null;
                if(referenced.isSymbol()) symbol=new SymbolDesignator(referenced.atomicValues.first()+designator.path.get(i+1).toString());
                else if(referenced.isPlaceHolder()) symbol=new SymbolDesignator(referenced.toString()+designator.path.get(i+1).toString());
                if(value.isEmpty()) {

                    ret.addAll(locate(in.solution,null,symbol,canCreate));
                }
                else {
                    for (int i_ = 0; i_ < value.size(); i_++) {

                        ret.addAll((locate(value.get(i_).solution, value.get(i_).value, symbol, canCreate)));

                    }
                }
                i++;
            }

            else {
                if(value.isEmpty())
                    ret.addAll(locate(in.solution,null,designator.path.get(i),canCreate));
                else{
                    for(int i_=0;i_<value.size();i_++)
                    {
                        ret.addAll((locate(value.get(i_).solution, value.get(i_).value, designator.path.get(i), canCreate)));
                    }
                }
            }

            // As in the single-solution walk, an empty step ends the path at once.
            if(ret.isEmpty()) {
                return ret;
            }
            value=ret;
            ret=new ArrayList<Pair>();

        }
        return value;
    }
    /**
     * Walks the same path from each pair and joins the results in input order.
     */
    private static ArrayList<Pair> locatePath(ArrayList<Pair>in,PathDesignator designator,boolean canCreate)
    {
        ArrayList<Pair> ret=new ArrayList<Pair>();
        for(Pair x:in)
        {
            ret.addAll(locatePath(x,designator,canCreate));
        }
        return ret;
    }
    /**
     * Starred lookup over pairs: gathers the start and every value reached, as in
     * locateOIStar_nodefine, then moves each match into a separate solution so that it can be
     * extended as its own analysis.
     */
    private static ArrayList<Pair> locateOIStar(Pair value,SymbolDesignator sd,boolean  canCreate)
    {
        ArrayList<Pair> in=new ArrayList<Pair>();
        in.add(value);
        ArrayList<Pair> span=new ArrayList<Pair>();
        ArrayList<Pair> processed=new ArrayList<Pair>();
        span.add(value);
        processed.add(value);
        while(!(processed.isEmpty()))
        {
            // Each lookup uses the solution carried by the dequeued pair and never creates
            // attributes.
            ArrayList<Pair> r=locateSymbols(processed.remove(0),sd,false);

            r.removeAll(span);

            if(r.isEmpty())
                break;
            else
            {

                for(int i=0;i<r.size();i++)
                {
                    in.add(r.get(i));
                    // A placeholder ends its chain: a lookup in it would only expand it again.
                    if(!r.get(i).value.isPlaceHolder()) processed.add(r.get(i));
                }
                span.addAll(r);
            }
        }
        // every match after the first gets its own copy of the first match's solution
        if(in.size()>1)
        {
            for(int i=0;i<in.size();i++)
            {
                if(i==0) continue;
                // The copy is made from the first match's solution, and the matched value is found
                // again in it through its id in that solution, so the pair then points into the
                // copy.
                LfgSolution solution=in.get(0).solution.copy();
                Value value1=solution.getFss().get(in.get(0).solution.getId(in.get(i).value));
                in.get(i).solution=solution;
                in.get(i).value=value1;
            }
        }


        return in;

    }
    /**
     * With several names, the first is tried in the pair's own solution and each later one in a
     * fresh copy of a snapshot taken before any lookup, so attributes created for one alternative
     * never appear in another. Example: names SUBJ and OBJ give up to two pairs, the SUBJ hit in
     * the original solution and the OBJ hit in a copy.
     */
    private static ArrayList<Pair> locateSymbols(Pair value, SymbolDesignator sd, boolean canCreate)
    {
        ArrayList<Pair> ret=new ArrayList<Pair>();
        if(sd.value.size()>1)
        {
            LfgSolution sol=value.solution.copyNoTree();
            for(int i=0;i<sd.value.size();i++)
            {
                String x=sd.value.get(i);

                if(i>0)
                {
                    LfgSolution sol_=sol.copy();

                    // The value is found again in the copy through its id in the solution it
                    // currently belongs to.
                    Value val=sol_.getFss().get(value.solution.getId(value.value));
                    value=new Pair(sol_,val);
                }


                Pair r=locateSymbol(value,new SymbolDesignator(x),canCreate);
                if(r!=null)
                {
                    ret.add(r);
                }
                else
                {
                    // A copy whose alternative found nothing is deleted; the solution used by the
                    // first alternative is never deleted here.
                    if(i>0)
                        value.solution.delete();
                }
            }
        }
        else
        {
            String x=sd.value.get(0);
            {
                Pair r=locateSymbol(value,new SymbolDesignator(x),canCreate);
                if(r!=null)
                {
                    ret.add(r);
                }
            }
        }



        return ret;
    }
    /**
     * Pair counterpart of locateOI_nodefine; the given solution and value are wrapped in a pair
     * before dispatch, and an arrow's structure is paired with the given solution.
     */
    private static ArrayList<Pair> locateOI(LfgSolution solution, Designator designator, Value value,boolean canCreate)
    {
        if(designator instanceof ArrowDesignator)
        {
            ArrowDesignator d=(ArrowDesignator)designator;
            Value org=solution.getFss().get(d.getFsid());
            ArrayList<Pair> ret=new ArrayList<>();
            ret.add(new Pair(solution,org));
            return ret;
        }
        else if(designator instanceof PathDesignator)
        {
            return locatePath(new Pair(solution,value),(PathDesignator)designator,canCreate);
        }
        else if(designator instanceof SymbolDesignator)
        {
            SymbolDesignator symbol=(SymbolDesignator)designator;
            if(symbol.star)
            {
                return locateOIStar(new Pair(solution,value),symbol,canCreate);
            }
            else
            {
                return locateSymbols(new Pair(solution,value),symbol,canCreate);
            }

        }
        throw  new RuntimeException(value.toString());
    }
    /**
     * Dispatches by direction as locate_nodefine does, returning pairs.
     */
    private static ArrayList<Pair> locate(LfgSolution solution, Value value, Designator pathDesignator,boolean canCreate) {
        ArrayList<Pair> ret;
        if(pathDesignator.linsideOut())
        {
            ret=locateIO(solution,pathDesignator,value);
        }
        else {

            ret=locateOI(solution,pathDesignator,value,canCreate);
        }

        return ret;
    }

    /**
     * Public entry for the pair family: it starts with no current value and removes only null
     * pairs, not pairs whose value is null.
     */
    public static ArrayList<Pair> _locate(LfgSolution solution, Designator pathDesignator, boolean canCreate)
    {
        ArrayList<Pair> ret=new ArrayList<>();
        ArrayList<Pair> r=locate(solution,null,pathDesignator,canCreate);
        for(Pair s:r)
        {
            if(s!=null) ret.add(s);
        }
        return ret;
    }
}

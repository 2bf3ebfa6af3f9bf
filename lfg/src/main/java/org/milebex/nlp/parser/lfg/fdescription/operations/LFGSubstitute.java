/*
 * Replaces one value by another throughout an f-structure solution. The public substitute first
 * swaps any top-level entry that is the very same object as the old value. It then walks every
 * structure recursively, asking each set, f-structure and placeholder to replace the old value in
 * its own contents before descending into its set elements and attributes. One checked list is
 * shared across all roots, so a structure reachable from several roots is walked once; symbols and
 * semantic values end a branch, and any other kind of value throws.
 */
package org.milebex.nlp.parser.lfg.fdescription.operations;

import java.util.ArrayList;

import org.milebex.nlp.parser.lfg.analysis.LfgSolution;
import org.milebex.nlp.parser.lfg.features.FeatureName;
import org.milebex.nlp.parser.lfg.features.Value;

public class LFGSubstitute {
    private static void substitute(Value tfs, Value be, Value replacewith,ArrayList<Value> checked)
    {
        if(checked.contains(tfs)) return;
        if(tfs.isSymbol())
        {
            checked.add(tfs);

            return;
        }
        else if(tfs.isSet())
        {
            // Set elements equal to the old value are replaced; the others are walked.
            for(int i=0;i<tfs.getSetValues().size();i++) {
                if (tfs.getSetValues().get(i).equals(be)) {
                    tfs.replace(be,replacewith);
                } else
                {
                    checked.add(tfs);
                    substitute(tfs.getSetValues().get(i),be,replacewith,checked);
                }
            }

            tfs.replace(be,replacewith);
            for(FeatureName featureName:tfs.getAttributeNames())
            {
                Value value=tfs.getAttribute(featureName);

                checked.add(tfs);
                substitute(value,be,replacewith,checked);
            }
            return;
        }
        else if(tfs.isFS())
        {
            tfs.replace(be,replacewith);
            for(FeatureName featureName:tfs.getAttributeNames())
            {
                Value value=tfs.getAttribute(featureName);

                checked.add(tfs);
                substitute(value,be,replacewith,checked);
            }
            return;
        }
        else if(tfs.isPlaceHolder())
        {
            tfs.replace(be,replacewith);
            for(FeatureName featureName:tfs.getAttributeNames())
            {
                Value value=tfs.getAttribute(featureName);

                checked.add(tfs);
                substitute(value,be,replacewith,checked);
            }
            return;
        }
        else if(tfs.isSemantic()) return;

        throw  new RuntimeException(tfs.toString());

    }

    /**
     * Top-level entries are matched by identity, while the recursive walk compares set elements
     * with equals.
     */
    public static void substitute(LfgSolution solution, Value be, Value replacewith) {
        ArrayList<Value> list=new ArrayList<>();
        for(Integer fsid:solution.getFss().keySet())
        {
            Value fs=solution.getFss().get(fsid);
            if(fs==be) solution.getFss().put(fsid,replacewith);
            substitute(fs,be,replacewith,list);
        }
    }
}

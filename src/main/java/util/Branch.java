/*
 * Tree node that carries a long stamp and two child lists, Leaf payload children and nested Branch
 * containers, both searched by tag. The lists are raw and each find method casts their elements,
 * so only Leaf objects belong in leaves and only Branch objects in containers.
 */
package util;

import java.util.ArrayList;
import java.util.Arrays;

public final class Branch extends Node {
    public final long            stamp;
    public final ArrayList       leaves;
    public final ArrayList       containers;

    public Branch(long value, int type) {
        super(type);
        this.stamp = value;
        this.leaves = new ArrayList();
        this.containers = new ArrayList();
    }

    /**
     * Linear scan that returns the first container whose tag equals type, or null when none match.
     */
    public final Branch findContainer(int type) {
        ArrayList array = containers;
        int len = array.size();
        for (int i = 0; i < len; i++) {
            Branch box = (Branch) array.get(i);
            if (box.tag == type) {
                return box;
            }
        }

        return null;
    }



    public final Leaf findLeaf(int type) {
        ArrayList leafList = leaves;
        int len = leafList.size();
        for (int i = 0; i < len; i++) {
            Leaf member = (Leaf) leafList.get(i);
            if (member.tag == type) {
                return member;
            }
        }

        return null;
    }

    public final String toString() {
        return Node.toFourCc(tag) + " leaves: " + Arrays.toString(leaves.toArray()) + " containers: " + Arrays.toString(containers.toArray());
    }
}

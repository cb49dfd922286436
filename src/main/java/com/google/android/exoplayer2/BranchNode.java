/*
 * Inner node of the DebugPinset key tree: a key-sorted map from name to child, either a LongNode
 * leaf or another BranchNode.
 */
package com.google.android.exoplayer2;

import java.util.Map;
import java.util.TreeMap;

class BranchNode extends Node {

  TreeMap<String, Node> branch = new TreeMap<String, Node>();

  public BranchNode() {
    super(Node.T_BRANCH);
  }

  public Node getNode(String _key) {
    return branch.get(_key);
  }

  /**
   * Reads the child under the smallest key, which must be a leaf; the map must not be empty.
   */
  public Object getValue() {
    Map.Entry entry = branch.firstEntry();
    Node anyNode = (Node) entry.getValue();
    if (anyNode instanceof BranchNode) {
      throw new IllegalArgumentException();
    } else {
      return anyNode.getValue();
    }
  }

  /**
   * Slots follow key order, and those for branch children stay null.
   */
  public Object[] getValues() {
    
    Object[] result = new Object[branch.size()];

    int i = 0;
    for (Node node : branch.values()) {
      if (!(node instanceof BranchNode)) {
        result[i] = node.getValue();
      }
      i++;
    }
    
    return result;
  }

  /**
   * An existing child takes the two-argument put; otherwise a null key2 stores the node directly
   * and a given key2 wraps it in a new branch.
   */
  public void put(String _key1, String _key2, Node _node) {
    Node node = branch.get(_key1);
    if (node == null) {
      if (_key2 == null) {
        branch.put(_key1, _node);
      } else {
        node = new BranchNode();
        ((BranchNode) node).put(_key2, _node);
        branch.put(_key1, node);
      }
    } else {
      node.put(_key2, _node);
    }
  }

  public void put(String _key, Node _node) {
      branch.put(_key, _node);
  }

}

/*
 * Leaf of the DebugPinset key tree holding one Long; it has no children, so getNode always throws,
 * and its put methods accept only null keys with another LongNode, copying that node's value in
 * place, which is how an existing leaf gets overwritten.
 */
package com.google.android.exoplayer2;

class LongNode extends Node {

  private Long lval;

  public LongNode(Long _lval) {
    super(Node.T_LONG);
    lval = _lval;
  }

  public Node getNode(String _key) {
    throw new IllegalArgumentException();
  }

  public Object getValue() {
    return lval;
  }

  public Object[] getValues() {
    return new Object[] {
      lval
    };
  }

  public void put(String _key1, String _key2, Node _node) {
    if (_key1 == null && _key2 == null && _node.type == T_LONG) {
      lval = ((LongNode) _node).lval;
    } else {
      throw new IllegalArgumentException();
    }
  }

  public void put(String _key, Node _node) {
    if (_key == null && _node.type == T_LONG) {
      lval = ((LongNode) _node).lval;
    } else {
      throw new IllegalArgumentException();
    }
  }

}

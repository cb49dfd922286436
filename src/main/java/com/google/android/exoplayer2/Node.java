package com.google.android.exoplayer2;

/**
 * A node of the DebugPinset tree: a branch of keyed children or a leaf with one value.
 */
abstract class Node {

  static final int T_BRANCH = 0;
  static final int T_LONG = 1;

  final int type;

  Node(int _type) {
    type = _type;
  }

  public abstract Node getNode(String _key);

  public abstract Object getValue();

  public abstract Object[] getValues();

  public abstract void put(String _key1, String _key2, Node _node);

  public abstract void put(String _key, Node _node);

}

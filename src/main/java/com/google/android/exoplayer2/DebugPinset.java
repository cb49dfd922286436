/*
 * Singleton store of Long values under up to three string keys. updateLong either builds a new
 * subtree with createNode or hands the value to the existing top-level node's put. query and
 * queryFirst walk the same keys down and throw IllegalArgumentException when a level is missing.
 * Example: storing 5 under a/b and 7 under a/c makes query("a") return [5, 7] and queryFirst("a")
 * return 5, following key order.
 */
package com.google.android.exoplayer2;

import java.util.TreeMap;

public enum DebugPinset {

  INSTANCE;

  private TreeMap<String, Node> root = new TreeMap<String, Node>();

  /**
   * A null key1 means the node itself is the subtree; otherwise one or two branch levels are
   * wrapped around it.
   */
  private Node createNode(String _key1, String _key2, Node _node) {
    if (_key1 == null) {
      return _node;
    }

    Node result = new BranchNode();

    if (_key2 != null) {
      Node newbie = new BranchNode();
      ((BranchNode) newbie).put(_key2, _node);
      ((BranchNode) result).put(_key1, newbie);
    } else {
      ((BranchNode) result).put(_key1, _node);
    }

    return result;
  }

  /**
   * Retrieve all values with the one key.
   */
  public Object query(String _key) {
    return query(_key, null, null);
  }

  public Object queryFirst(String _key) {
    return queryFirst(_key, null, null);
  }

  public void updateLong(String _key, Long _lval) {
    updateLong(_key, null, null, _lval);
  }

  public Object query(String _key1, String _key2) {
    return query(_key1, _key2, null);
  }

  public Object queryFirst(String _key1, String _key2) {
    return queryFirst(_key1, _key2, null);
  }

  public void updateLong(String _key1, String _key2, Long _lval) {
    updateLong(_key1, _key2, null, _lval);
  }

  /**
   * Retrieve all value with the keys.
   */
  public Object[] query(String _key1, String _key2, String _key3) {
    // With one or two keys the result holds every value directly under that node, with nulls for
    // nested branches; only three keys give a one-element array.
    Node node = root.get(_key1);
    if (node == null) {
      throw new IllegalArgumentException("Not found");
    }
    if (_key2 != null) {
      node = node.getNode(_key2);
      if (node == null) {
        throw new IllegalArgumentException("Not found");
      }
      if (_key3 != null) {
        node = node.getNode(_key3);
        if (node == null) {
          throw new IllegalArgumentException("Not found");
        } else {
          return new Object[] {
            node.getValue()
          };
        }
      } else {
        return node.getValues();
      }
    } else {
      return node.getValues();
    }
  }

  /**
   * Retrieve the first value occured with the keys.
   */
  public Object queryFirst(String _key1, String _key2, String _key3) {
    Node node = root.get(_key1);
    if (node == null) {
      throw new IllegalArgumentException("Not found");
    }
    if (_key2 != null) {
      node = node.getNode(_key2);
      if (node == null) {
        throw new IllegalArgumentException("Not found");
      }
      if (_key3 != null) {
        node = node.getNode(_key3);
        if (node == null) {
          throw new IllegalArgumentException("Not found");
        } else {
          return node.getValue();
        }
      } else {
        return node.getValue();
      }
    } else {
      return node.getValue();
    }
  }

  /**
   * An existing top-level leaf can only be overwritten when both extra keys are null; any other
   * shape makes LongNode throw IllegalArgumentException.
   */
  public void updateLong(String _key1, String _key2, String _key3, Long _lval) {
    Node node = new LongNode(_lval);
    Node right = root.get(_key1);
    if (right != null) {
      right.put(_key2, _key3, node);
    } else {
      root.put(_key1, createNode(_key2, _key3, node));
    }
  }

}

package com.sysalor.util;

import com.sysalor.core.runtime.Bootstrap;

/** A node in a Trie. */
public class TrieNode {

    /** The parent node. */
    private TrieNode parent;

    /** The child nodes. */
    protected NodeList children = null;

    /**
     * Only this node's segment of the key; the full key is the concatenation of segments from the
     * root down, as getFullKey builds it. Non-root keys must be non-empty because firstByte reads
     * key[0] to order and find siblings.
     */
    protected byte[] key;

    /** Data associated with this node. */
    private IntList values = null;

    /**
     * Constructor.
     * @param key the key for this node.
     */
    public TrieNode(TrieNode parent, byte[] key) {
      Bootstrap.init();
      this.parent = parent;
      this.key = key;
    }

    /**
     * Keeps children ordered by first byte so findByFirstByte can binary-search them. No child may
     * already start with the same byte: insertSorted would then compute a negative index and
     * insertAt throws. The parent is not set here; callers pass it to the constructor.
     */
    public void insertChild(TrieNode child) {
        if (children == null) {
            children = new NodeList();
        }
        children.insertSorted(child);
    }

    /**
     * Appends without sorting. Children added out of first-byte order will not be found by
     * findByFirstByte.
     */
    public void addChild(TrieNode child) {
        if (children == null) {
            children = new NodeList();
        }
        children.append(child);
        child.parent = this;
    }

    /**
     * Associates an entry with this key, creating it if necessary.
     * @param value the data to associate with this key.
     */
    public void addValue(int value) {
        if (values == null) {
            values = new IntList();
        }
        // Duplicates are dropped by addUnique, so a value is stored at most once per node.
        values.addUnique(value);
    }

    /**
     * Insert a key and an associated entry into the trie.
     * @param key the key used to look up the associated value.
     * @param value the values to be added to the trie.
     */
    public void put(byte[] key, int i, int value) {
        // i is the offset in key where the unmatched part starts and must be below key.length.
        // Every node on the path gets the value, so a node holds the values of all keys that pass
        // through it.
        if (children != null) {
            TrieNode node = children.findByFirstByte(key[i]);
            if (node != null) {
                int keyLength = Math.min(key.length - i, node.key.length);
                // look for the common prefix
                int j = 1;
                for (; j < keyLength; j++) {
                    if (node.key[j] != key[j + i]) {
                        // split the node and insert the new value
                        node.split(j);
                        TrieNode child = new TrieNode(node,  copyFrom(key, j + i));
                        Bootstrap.init();
                        node.insertChild(child);
                        node.addValue(value);
                        child.addValue(value);
                        return;
                    }
                }
                // This node matches what we are looking for entirely
                // either we were looking for a prefix or the entire word matched.
                int diff = node.key.length - key.length + i;
                if (diff < 0) {
                    // the key continues beyond this node
                    node.addValue(value);
                    node.put(key, j + i, value);
                } else {
                    // the entire word matched
                    if (diff > 0) {
                        node.split(j);
                    }
                    node.addValue(value);
                    return;
                }
                return;
            }
        }
        // This value has to be added as a new child since children doesn't exist
        // or children exists and doesn't contain a value beginning with this letter
        TrieNode newNode = new TrieNode(this, copyFrom(key, i));
        Bootstrap.init();
        insertChild(newNode);
        newNode.addValue(value);
    }

    /**
     * Returns the number of nodes below this node.
     * @return the number of descendant nodes
     */
    public int countValues() {
        // Counts nodes, not stored values: each child contributes one plus its own descendants.
        int result = childCount();

        if (children != null) {
            // there are children, look through each sub node
            for (int i = 0; i < children.size(); i++) {
                result += ((TrieNode) children.get(i)).countValues();
            }
        }
        return result;
    }

    /**
     * Starts a search through the keyed values for a key with the starting characters found in a certain range in a byte array.
     * @param search the string to search.
     * @param start the offset of the string.
     * @return the matching node, or null if there is none.
     */
    public TrieNode find(byte[] search, int start) {
        // compare the rest of this node's key with the search string
        int filterLength = Math.min(key.length, search.length - start);
        int i = 1;

        for (; i < filterLength; i++) {
            if (key[i] != search[i + start]) {
                return null;
            }
        }
        if (filterLength == (search.length - start)) {
            return this;
        } else {
            if (children != null) {
                // continue the search in the child starting with the next byte
                TrieNode node = children.findByFirstByte(search[i + start]);
                if (node == null) {
                    return null;
                } else {
                    return node.find(search, i + start);
                }
            }
        }
        return null;
    }

    /**
     * Entry point from a node whose own key is not part of the search, such as the root. start
     * must be below search.length.
     */
    public TrieNode findChild(byte[] search, int start) {
        if (children != null) {
            TrieNode node = children.findByFirstByte(search[start]);
            if (node == null) {
                return null;
            } else {
                return node.find(search, start);
            }
        } else {
            return null;
        }
    }

    public static byte[] copyFrom(byte[] src, int start) {
        return copyRange(src, start, src.length);
    }

    public static byte[] copyRange(byte[] src, int start, int endExcl) {
        byte[] result = new byte[endExcl - start];

        System.arraycopy(src, start, result, 0, result.length);
        return result;
    }

    /**
     * Collects leaves holding more than one value. Inner nodes and leaves with fewer values are
     * descended into.
     */
    public void collect(NodeList result) {
        for (int i = 0; i < childCount(); i++) {
            TrieNode child = children.get(i);
            if (child.children == null &&
                    child.getValueCount() > 1) {
                result.appendQuick(child);
            } else {
                child.collect(result);
            }
        }
    }

    public TrieNode getChild(int idx) {
        return (TrieNode) children.get(idx);
    }

    public int childCount() {
        return children == null ? 0 : children.size();
    }

    /**
     * A leaf has height 0 and each level of children adds 1.
     */
    public int height() {
        int result = 0;
        int nodeHeight = 0;

        if (children == null) {
            return 0;
        } else {
            for (int i = 0; i < children.size(); i++) {
                nodeHeight = ((TrieNode) children.get(i)).height();
                result = Math.max(result, nodeHeight + 1);
            }
            return result;
        }
    }

    public byte firstByte() {
        return key[0];
    }

    /**
     * Returns the key associated with this node.  This is essentially just the concatenation of the
     * path from the root of the trie to this node appended with the key of this node.
     * @return the key associated with this entry.
     */
    public String getFullKey() {
      if (isRoot()) {
        return "";
      } else {
        // Each segment is decoded separately with the platform charset. The result equals decoding
        // the whole key only when no multi-byte character spans two nodes.
        String result = new String(key);
        if (parent != null) {
          result = parent.getFullKey() + result;
        }
        return result;
      }
    }

    /**
     * Returns the node's own list, so changes through it affect this node.
     */
    public IntList getValues() {
      return values;
    }

    /**
     * Returns the number of values actually associated with this node.
     */
    public int getValueCount() {
      return values == null ? 0 : values.size();
    }

    public String getLabel() {
        return isRoot() ? "root" : new String(key);
    }

    /**
     * Returns the depth in tree for this node.  The root
     * has a depth of 0, its children have a depth of one etc.
     * @return the depth in tree for this node.
     */
    public int getDepth() {
        TrieNode parent = this.parent;
        int result = 0;
        while (parent != null) {
            parent = parent.parent;
            result++;
        }
        return result;
    }

    public TrieNode getParent() {
        return parent;
    }

    /**
     * @return whether this node is the root.
     */
    public boolean isRoot() {
        return parent == null;
    }

    /**
     * Get an iterator for the children.
     * @return an iterator for the children.
     */
    public NodeList.NodeIterator iterator() {
        return children == null ? null : children.iterator();
    }

    /** Removes the given child; returns whether it was present. */
    public boolean containsChild(TrieNode arg) {
        return children == null ? false : children.remove(arg);
    }

    /** Removes the given value; returns whether it was present. */
    public boolean hasValue(int value) {
        return values == null ? false : values.removeValue(value);
    }

    /**
     * Reparents every node in the list; children must not be null.
     */
    public void setChildren(NodeList children) {
      this.children = children;
      for (int i = 0; i < this.children.size(); i++) {
          this.children.get(i).parent = this;
      }
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    /**
     * Splits this node at the specified index.  A new child node is created and all children
     * from this node are attached as children of the new node.
     * @param idx the index at which the node should be split.
     */
    public void split(int idx) {
        TrieNode newNode = new TrieNode(this, copyFrom(key, idx));
        Bootstrap.init();
        if (children != null) {
            newNode.setChildren(children);
        }
        key = copyRange(key, 0, idx);
        children = new NodeList();
        children.append(newNode);
        if (values != null) {
            IntList vals = new IntList();
            vals.copyFrom(values);
            newNode.values = vals;
        }
    }
}

// Stand-in for ObjectBox's Transaction: handed to the generated cursors; the in-memory store does each
// put under the store's lock, so a transaction carries nothing.
package io.objectbox;

public class Transaction {
    Transaction() {
    }
}

package DordaVan;

/**
 * A singly linked list of values: add at the tail, walk from {@link #first()} through
 * {@link Node#next}, remove a node.
 */
class NodeList {
	/** One entry of the list. */
	static class Node {
		Object value;
		Node next;
	}

	private Node head;
	private Node tail;

	/** The first node, or null when the list is empty. */
	Node first() {
		return head;
	}

	/** Appends the value at the tail. */
	void add(Object value) {
		Node node = new Node();
		node.value = value;
		if (tail == null) {
			head = node;
		} else {
			tail.next = node;
		}
		tail = node;
	}

	/** Unlinks the node (at once for the first one); its next link is left as it is. */
	void remove(Node node) {
		Node previous = null;
		for (Node n = head; n != node; n = n.next) {
			if (n == null) {
				return;
			}
			previous = n;
		}
		if (previous == null) {
			head = node.next;
		} else {
			previous.next = node.next;
		}
		if (tail == node) {
			tail = previous;
		}
	}
}

/*
 * Turns one SQL statement string into a Query. The constructor first splits the whole text into a
 * token list that ends in an END token. A recursive-descent pass then walks that list through the
 * shared index cursor. statement picks select, insert, update, delete or execute by the leading
 * keyword, and each builds a statement node and wraps it in a Query with its OperationType. Errors
 * are RestExceptions of kind ParseError, most built by unexpected, which quotes the SQL from the
 * failing token onward.
 */
package DordaVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Hand-written parser for the SQL the driver takes:
 * [CACHE] SELECT items FROM t [alias] [[INNER|LEFT [OUTER]] JOIN t [alias] ON cond].. [WHERE cond]
 * [ORDER BY x [ASC|DESC], ..] [LIMIT n]; INSERT INTO t (c, ..) VALUES (v, ..); UPDATE t SET c = v, ..
 * [WHERE cond]; DELETE FROM t [WHERE cond]; EXECUTE name [p = v, ..].
 * Identifiers are bare or [bracketed]; strings use single quotes ('' for a quote).
 */
public class SqlParser {
	/**
	 * Token kinds: QUOTED is a [bracketed] identifier with the brackets removed, STRING is a
	 * quoted literal with '' already turned into one quote, and END is the sentinel added after
	 * the last token.
	 */
	private static final int IDENT = 0, QUOTED = 1, STRING = 2, NUMBER = 3, SYMBOL = 4, END = 5;

	/**
	 * One lexical unit; pos is where the token starts in the trimmed SQL, which unexpected uses to
	 * quote the text from that point on.
	 */
	private static class Token {
		final int kind;
		final String text;
		final int pos;

		Token(int kind, String text, int pos) {
			this.kind = kind;
			this.text = text;
			this.pos = pos;
		}
	}

	private final String sql;
	private final List<Token> tokens = new ArrayList<Token>();
	/**
	 * Cursor into tokens shared by every parse method; an accept method moves it only on a match,
	 * so a failed accept leaves it in place for the next alternative.
	 */
	private int index;

	/**
	 * Tokenizes eagerly, so a lexical error is thrown before any grammar rule runs.
	 */
	private SqlParser(String sql) throws RestException {
		this.sql = sql;
		tokenize();
	}

	/** Parses one statement. */
	public static Query parse(String sql) throws RestException {
		// Null, empty and whitespace-only input is rejected here; because the text is trimmed,
		// token positions are offsets into the trimmed text.
		if (sql == null || sql.trim().isEmpty()) {
			throw error("The SQL statement must not be empty.");
		}
		return new SqlParser(sql.trim()).statement();
	}

	/**
	 * The message holds numbered placeholders such as {0} and {1}, which match args in order.
	 */
	private static RestException error(String message, Object... args) {
		return ErrorFactory.create("ParseError", message, args);
	}

	/**
	 * Single left-to-right scan in which each branch consumes one token and moves i past it;
	 * whitespace only separates tokens.
	 */
	private void tokenize() throws RestException {
		int i = 0;
		int n = sql.length();
		while (i < n) {
			char c = sql.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '[') {
				// Bracketed names cannot contain ], since everything up to the first ] is the
				// name, e.g. [Order Id] gives QUOTED "Order Id".
				int end = sql.indexOf(']', i + 1);
				if (end < 0) {
					throw error("Missing ] after [{0}.", sql.substring(i));
				}
				tokens.add(new Token(QUOTED, sql.substring(i + 1, end), i));
				i = end + 1;
			} else if (c == '\'') {
				StringBuilder sb = new StringBuilder();
				int j = i + 1;
				// Reads up to a lone quote, and a doubled quote stands for one quote, e.g. 'it''s'
				// yields STRING it's with j left on the closing quote.
				while (true) {
					if (j >= n) {
						throw error("Unterminated string starting at: {0}", sql.substring(i));
					}
					char d = sql.charAt(j);
					if (d == '\'') {
						if (j + 1 < n && sql.charAt(j + 1) == '\'') {
							sb.append('\'');
							j += 2;
							continue;
						}
						break;
					}
					sb.append(d);
					j++;
				}
				tokens.add(new Token(STRING, sb.toString(), i));
				// j is on the closing quote, so scanning resumes just after it.
				i = j + 1;
			} else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
				int j = i;
				// Digits and dots are gathered greedily and the text is kept exactly as written.
				while (j < n && (Character.isDigit(sql.charAt(j)) || sql.charAt(j) == '.')) {
					j++;
				}
				tokens.add(new Token(NUMBER, sql.substring(i, j), i));
				i = j;
			} else if (Character.isLetter(c) || c == '_' || c == '@') {
				int j = i;
				while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_' || sql.charAt(j) == '@'
						|| sql.charAt(j) == '$' || sql.charAt(j) == '#')) {
					j++;
				}
				tokens.add(new Token(IDENT, sql.substring(i, j), i));
				i = j;
			} else {
				// Two-character operators are tried before single symbols, so "<=" is not split
				// into "<" and "=".
				String two = i + 1 < n ? sql.substring(i, i + 2) : "";
				if (two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=")) {
					tokens.add(new Token(SYMBOL, two, i));
					i += 2;
				} else if ("=<>(),.*;-".indexOf(c) >= 0) {
					tokens.add(new Token(SYMBOL, String.valueOf(c), i));
					i++;
				} else {
					throw error("Unexpected character [{0}] at position {1}.", String.valueOf(c), i);
				}
			}
		}
		// The END sentinel lets peek and peek(n) read past the last real token without going out
		// of bounds.
		tokens.add(new Token(END, "", n));
	}

	private Token peek() {
		return tokens.get(index);
	}

	private Token peek(int ahead) {
		// Lookahead stops at the END token, so peek(2) near the end of input returns END instead
		// of throwing.
		return tokens.get(Math.min(index + ahead, tokens.size() - 1));
	}

	private Token advance() {
		return tokens.get(index++);
	}

	/**
	 * Keywords match case-insensitively and only as bare identifiers, so [select] is a name and
	 * not a keyword.
	 */
	private boolean isKeyword(Token t, String word) {
		return t.kind == IDENT && t.text.equalsIgnoreCase(word);
	}

	private boolean acceptKeyword(String word) {
		if (isKeyword(peek(), word)) {
			index++;
			return true;
		}
		return false;
	}

	private void expectKeyword(String word) throws RestException {
		if (!acceptKeyword(word)) {
			throw unexpected(word);
		}
	}

	private boolean acceptSymbol(String s) {
		if (peek().kind == SYMBOL && peek().text.equals(s)) {
			index++;
			return true;
		}
		return false;
	}

	private void expectSymbol(String s) throws RestException {
		if (!acceptSymbol(s)) {
			throw unexpected(s);
		}
	}

	/**
	 * Returns the error rather than throwing it, so each caller throws it itself.
	 */
	private RestException unexpected(String expected) {
		Token t = peek();
		String near = t.kind == END ? "the end of the statement" : sql.substring(t.pos);
		return error("Expected {0} near: {1}", expected, near);
	}

	/**
	 * Words that cannot be bare identifiers or aliases; writing them in brackets makes them usable
	 * as names.
	 */
	private static final String[] RESERVED = { "SELECT", "FROM", "WHERE", "ORDER", "BY", "LIMIT", "JOIN", "INNER", "LEFT",
			"OUTER", "ON", "AND", "OR", "NOT", "LIKE", "AS", "SET", "VALUES", "INTO", "OVER", "PARTITION", "ASC", "DESC" };

	private static boolean isReserved(String word) {
		for (String r : RESERVED) {
			if (r.equalsIgnoreCase(word)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes a QUOTED token or a non-reserved IDENT, which is what lets reserved words end optional
	 * aliases, e.g. in "FROM t WHERE" the WHERE is not read as an alias.
	 */
	private String identifier() throws RestException {
		Token t = peek();
		if (t.kind == QUOTED || (t.kind == IDENT && !isReserved(t.text))) {
			index++;
			return t.text;
		}
		throw unexpected("an identifier");
	}

	private Query statement() throws RestException {
		Query q;
		// CACHE is consumed here while SELECT is only peeked, so select always begins by expecting
		// SELECT.
		if (acceptKeyword("CACHE")) {
			q = select(true);
		} else if (isKeyword(peek(), "SELECT")) {
			q = select(false);
		} else if (acceptKeyword("INSERT")) {
			q = insert();
		} else if (acceptKeyword("UPDATE")) {
			q = update();
		} else if (acceptKeyword("DELETE")) {
			q = delete();
		} else if (acceptKeyword("EXECUTE")) {
			q = execute();
		} else {
			throw unexpected("SELECT, INSERT, UPDATE, DELETE or EXECUTE");
		}
		// One trailing semicolon is optional, and anything else left after the statement is an
		// error.
		acceptSymbol(";");
		if (peek().kind != END) {
			throw unexpected("the end of the statement");
		}
		return q;
	}

	private Query select(boolean cache) throws RestException {
		expectKeyword("SELECT");
		SelectStatement s = new SelectStatement(sql);
		do {
			s.getColumns().add(selectItem());
		} while (acceptSymbol(","));
		expectKeyword("FROM");
		TableSource first = tableSource();
		s.setTable(first);
		TableSource last = first;
		// Each join is attached to the table source before it, forming a chain first -> next ->
		// ...; JOIN and INNER JOIN both become "INNER", and LEFT and LEFT OUTER JOIN become
		// "LEFT".
		while (true) {
			String type;
			if (acceptKeyword("JOIN")) {
				type = "INNER";
			} else if (isKeyword(peek(), "INNER") && isKeyword(peek(1), "JOIN")) {
				index += 2;
				type = "INNER";
			} else if (isKeyword(peek(), "LEFT")) {
				index++;
				acceptKeyword("OUTER");
				expectKeyword("JOIN");
				type = "LEFT";
			} else {
				break;
			}
			TableSource next = tableSource();
			expectKeyword("ON");
			// The ON condition is read after the joined table, and last moves forward so the next
			// join hangs off this table.
			last.setJoin(new JoinClause(type, next, condition()));
			last = next;
		}
		if (acceptKeyword("WHERE")) {
			s.setWhere(condition());
		}
		if (acceptKeyword("ORDER")) {
			expectKeyword("BY");
			orderItems(s.getOrderBy());
		}
		if (acceptKeyword("LIMIT")) {
			Token t = advance();
			if (t.kind != NUMBER) {
				// Steps back so the error quotes the text starting at the bad token rather than
				// the text after it.
				index--;
				throw unexpected("a number");
			}
			LimitClause limit = new LimitClause();
			limit.setCount(Integer.parseInt(t.text));
			s.setLimit(limit);
		}
		// The whole trimmed SQL is kept both on the statement and on the Query.
		Query q = new Query(sql, s, OperationType.SELECT);
		q.setCacheQuery(cache);
		return q;
	}

	/**
	 * Adds to the list it is given, which serves both a statement ORDER BY and a window ORDER BY;
	 * direction defaults to Asc, and both remaining flags of each item are false.
	 */
	private void orderItems(ExpressionList<OrderByItem> list) throws RestException {
		do {
			Expression e = operand();
			SortDirection dir = SortDirection.Asc;
			if (acceptKeyword("DESC")) {
				dir = SortDirection.Desc;
			} else {
				acceptKeyword("ASC");
			}
			list.add(new OrderByItem(e, dir, false, false));
		} while (acceptSymbol(","));
	}

	private TableSource tableSource() throws RestException {
		TableSource t = new TableSource();
		List<String> parts = new ArrayList<String>();
		parts.add(identifier());
		while (acceptSymbol(".")) {
			parts.add(identifier());
		}
		// The dotted name is read right to left: last part is the table, then the schema, then the
		// catalog, e.g. db.dbo.Orders sets catalog db, schema dbo and name Orders.
		t.setName(parts.get(parts.size() - 1));
		if (parts.size() > 1) {
			t.setSchema(parts.get(parts.size() - 2));
		}
		if (parts.size() > 2) {
			t.setCatalog(parts.get(parts.size() - 3));
		}
		// The alias is optional, with or without AS, and a bare alias must be a quoted or
		// non-reserved identifier.
		if (acceptKeyword("AS")) {
			t.setAlias(identifier());
		} else if (peek().kind == QUOTED || (peek().kind == IDENT && !isReserved(peek().text))) {
			t.setAlias(identifier());
		}
		return t;
	}

	private SelectItem selectItem() throws RestException {
		SelectItem item;
		if (acceptSymbol("*")) {
			item = new AllColumnsItem(null);
		} else if ((peek().kind == IDENT || peek().kind == QUOTED) && peek(1).text.equals(".") && peek(2).text.equals("*")
				&& peek(2).kind == SYMBOL) {
			String table = identifier();
			// identifier consumed the table name; this skips the dot and the star.
			index += 2;
			item = new AllColumnsItem(table);
		} else {
			Expression e = operand();
			// What can be selected depends on which expression types implement SelectItem.
			if (!(e instanceof SelectItem)) {
				throw error("Only columns and function calls can be selected, not {0}.", e.toString());
			}
			item = (SelectItem) e;
			if (acceptKeyword("AS")) {
				item.setAlias(identifier());
			} else if (peek().kind == QUOTED || (peek().kind == IDENT && !isReserved(peek().text))) {
				item.setAlias(identifier());
			}
		}
		return item;
	}

	/** A column, t.column, function call, or literal. */
	private Expression operand() throws RestException {
		// Literals are checked before identifiers; NULL, TRUE and FALSE are not in RESERVED, so
		// they must be matched here or they would parse as column names.
		Token t = peek();
		if (t.kind == STRING) {
			index++;
			return new LiteralExpression(new Literal(LiteralType.STRING, t.text));
		}
		if (t.kind == NUMBER) {
			index++;
			return new LiteralExpression(new Literal(LiteralType.NUMBER, t.text));
		}
		// A minus is accepted only right before a number and is folded into a negative literal,
		// e.g. "-5" gives NUMBER "-5".
		if (t.kind == SYMBOL && t.text.equals("-") && peek(1).kind == NUMBER) {
			index += 2;
			// After both tokens are skipped, peek(-1) is the number token just passed.
			return new LiteralExpression(new Literal(LiteralType.NUMBER, "-" + peek(-1).text));
		}
		if (isKeyword(t, "NULL")) {
			index++;
			return new LiteralExpression(new Literal(LiteralType.NULL, null));
		}
		if (isKeyword(t, "TRUE") || isKeyword(t, "FALSE")) {
			index++;
			// The boolean text is lowercased, so TRUE and True both give "true".
			return new LiteralExpression(new Literal(LiteralType.BOOLEAN, t.text.toLowerCase()));
		}
		String name = identifier();
		// A call needs a bare name followed by "("; a bracketed name is never a function. The name
		// is uppercased, so count and COUNT are the same function.
		if (t.kind == IDENT && acceptSymbol("(")) {
			ExpressionList<Expression> params = new ExpressionList<Expression>();
			// A * argument becomes an all-columns item, and empty parentheses give an empty
			// parameter list.
			if (acceptSymbol("*")) {
				params.add(new AllColumnsItem(null));
			} else if (!(peek().kind == SYMBOL && peek().text.equals(")"))) {
				do {
					params.add(operand());
				} while (acceptSymbol(","));
			}
			expectSymbol(")");
			FunctionCall call = new FunctionCall(name.toUpperCase(), params);
			if (acceptKeyword("OVER")) {
				call.setOver(window());
			}
			return call;
		}
		// Reads name.column, a single level of qualification.
		if (acceptSymbol(".")) {
			return new ColumnExpression(name, identifier());
		}
		return new ColumnExpression(name);
	}

	/**
	 * Reads ( [PARTITION BY x, ..] [ORDER BY y [ASC|DESC], ..] ); both parts are optional, so OVER
	 * () gives an empty WindowSpec.
	 */
	private WindowSpec window() throws RestException {
		expectSymbol("(");
		WindowSpec w = new WindowSpec();
		if (acceptKeyword("PARTITION")) {
			expectKeyword("BY");
			do {
				w.getPartitionBy().add(operand());
			} while (acceptSymbol(","));
		}
		if (acceptKeyword("ORDER")) {
			expectKeyword("BY");
			orderItems(w.getOrderBy());
		}
		expectSymbol(")");
		return w;
	}

	/** OR of ANDs of [NOT] predicates. */
	private Expression condition() throws RestException {
		// OR binds looser than AND because each OR operand is a whole conjunction, so a OR b AND c
		// groups as a OR (b AND c); chains fold to the left, e.g. a OR b OR c is (a OR b) OR c.
		Expression left = conjunction();
		while (acceptKeyword("OR")) {
			left = new LogicalPredicate(LogicalOperator.Or, left, conjunction());
		}
		return left;
	}

	private Expression conjunction() throws RestException {
		Expression left = negation();
		while (acceptKeyword("AND")) {
			left = new LogicalPredicate(LogicalOperator.And, left, negation());
		}
		return left;
	}

	private Expression negation() throws RestException {
		if (acceptKeyword("NOT")) {
			// NOT applies to the next negation recursively, so NOT NOT x nests twice; the second
			// operand is null.
			return new LogicalPredicate(LogicalOperator.Not, negation(), null);
		}
		// A "(" at the start of a predicate always opens a nested condition, which WrappedValue
		// keeps as one unit.
		if (acceptSymbol("(")) {
			Expression inner = condition();
			expectSymbol(")");
			return new WrappedValue(inner);
		}
		return comparison();
	}

	private Expression comparison() throws RestException {
		Expression left = operand();
		// NOT after the left operand is valid only before LIKE, and x NOT LIKE y becomes NOT (x
		// LIKE y).
		boolean not = acceptKeyword("NOT");
		if (acceptKeyword("LIKE")) {
			Expression like = new ComparisonPredicate(left, ComparisonOperator.LIKE, operand());
			return not ? new LogicalPredicate(LogicalOperator.Not, like, null) : like;
		}
		if (not) {
			throw unexpected("LIKE");
		}
		Token t = peek();
		ComparisonOperator op;
		// Non-symbol tokens map to "", so they fall to the default error; != and <> give the same
		// operator.
		switch (t.kind == SYMBOL ? t.text : "") {
		case "=":
			op = ComparisonOperator.EQUAL;
			break;
		case "!=":
		case "<>":
			op = ComparisonOperator.NOT_EQUAL;
			break;
		case "<":
			op = ComparisonOperator.SMALLER;
			break;
		case "<=":
			op = ComparisonOperator.SMALLER_EQUAL;
			break;
		case ">":
			op = ComparisonOperator.BIGGER;
			break;
		case ">=":
			op = ComparisonOperator.BIGGER_EQUAL;
			break;
		default:
			throw unexpected("a comparison operator");
		}
		// The operator token is consumed only after it is known to be valid.
		index++;
		return new ComparisonPredicate(left, op, operand());
	}

	/**
	 * Which operands are accepted as values depends on which expression types implement
	 * ValueExpression.
	 */
	private ValueExpression value() throws RestException {
		Expression e = operand();
		if (!(e instanceof ValueExpression)) {
			throw error("Expected a value, not {0}.", e.toString());
		}
		return (ValueExpression) e;
	}

	/**
	 * Unlike tableSource, a dotted target keeps only its last part as the name and takes no alias.
	 */
	private TableSource target() throws RestException {
		TableSource t = new TableSource();
		String name = identifier();
		while (acceptSymbol(".")) {
			name = identifier();
		}
		t.setName(name);
		return t;
	}

	private Query insert() throws RestException {
		expectKeyword("INTO");
		QueryStatement s = new QueryStatement(sql);
		s.setTable(target());
		List<String> names = new ArrayList<String>();
		expectSymbol("(");
		do {
			names.add(identifier());
		} while (acceptSymbol(","));
		expectSymbol(")");
		expectKeyword("VALUES");
		expectSymbol("(");
		// i counts values, and names pair with values by position, e.g. (a, b) VALUES (1, 2) gives
		// a = 1 and b = 2.
		int i = 0;
		do {
			// The check comes before each value is read, so a surplus value fails before it is
			// parsed.
			if (i >= names.size()) {
				throw error("There are more values than columns.");
			}
			s.getColumns().add(new EqualsExpression(names.get(i++), value()));
		} while (acceptSymbol(","));
		expectSymbol(")");
		// Runs after the closing parenthesis and catches fewer values than columns.
		if (i != names.size()) {
			throw error("There are more columns than values.");
		}
		return new Query(sql, s, OperationType.INSERT);
	}

	/**
	 * statement already consumed UPDATE, so parsing starts at the table name; each SET pair is
	 * stored in columns as an EqualsExpression, as INSERT does.
	 */
	private Query update() throws RestException {
		QueryStatement s = new QueryStatement(sql);
		s.setTable(target());
		expectKeyword("SET");
		do {
			String name = identifier();
			expectSymbol("=");
			s.getColumns().add(new EqualsExpression(name, value()));
		} while (acceptSymbol(","));
		if (acceptKeyword("WHERE")) {
			s.setWhere(condition());
		}
		return new Query(sql, s, OperationType.UPDATE);
	}

	private Query delete() throws RestException {
		expectKeyword("FROM");
		QueryStatement s = new QueryStatement(sql);
		s.setTable(target());
		if (acceptKeyword("WHERE")) {
			s.setWhere(condition());
		}
		return new Query(sql, s, OperationType.DELETE);
	}

	private Query execute() throws RestException {
		QueryStatement s = new QueryStatement(sql);
		s.setTable(target());
		// Parameters are optional: at END or ";" none are read, so "EXECUTE p;" names a procedure
		// with no parameters.
		if (peek().kind != END && !(peek().kind == SYMBOL && peek().text.equals(";"))) {
			do {
				String name = identifier();
				expectSymbol("=");
				s.getColumns().add(new EqualsExpression(name, value()));
			} while (acceptSymbol(","));
		}
		return new Query(sql, s, OperationType.EXECUTE);
	}
}

/*
 * Stand-in for the old GLPK Java class org.gnu.glpk.GlpkSolver, which no package registry
 * serves. It holds only the members that algorithms.WPSCAlg calls, and hands the linear
 * program to ojAlgo's ExpressionsBasedModel: rows become expressions, columns variables.
 * Indices are 1-based, as in GLPK.
 */
package org.gnu.glpk;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.ojalgo.optimisation.Expression;
import org.ojalgo.optimisation.ExpressionsBasedModel;
import org.ojalgo.optimisation.ModelEntity;
import org.ojalgo.optimisation.Optimisation;
import org.ojalgo.optimisation.Variable;

public class GlpkSolver {
	// bound types
	static final int FREE = 110, LOWER = 111, UPPER = 112, DOUBLE = 113, FIXED = 114;
	// objective directions
	static final int MINIMISE = 120, MAXIMISE = 121;

	static class Column {
		String name;
		int type = FIXED; // a new GLPK column is fixed at zero
		double lb, ub, objCoef, primal;
		int kind;
	}

	static class Row {
		String name;
		int type = FREE;
		double lb, ub;
		Map<Column, Double> coefs = new IdentityHashMap<>();
	}

	String probName;
	int clss;
	int objDir = MINIMISE;
	List<Row> rows = new ArrayList<>();
	List<Column> cols = new ArrayList<>();

	public void setProbName(String name) {
		probName = name;
	}

	public void setClss(int clss) {
		this.clss = clss;
	}

	public void setObjDir(int dir) {
		objDir = dir;
	}

	public void addRows(int n) {
		for (int i = 0; i < n; i++) {
			rows.add(new Row());
		}
	}

	public void addCols(int n) {
		for (int i = 0; i < n; i++) {
			cols.add(new Column());
		}
	}

	public void setRowName(int i, String name) {
		rows.get(i - 1).name = name;
	}

	public void setColName(int j, String name) {
		cols.get(j - 1).name = name;
	}

	public void setColKind(int j, int kind) {
		cols.get(j - 1).kind = kind;
	}

	public void setRowBnds(int i, int type, double lb, double ub) {
		Row row = rows.get(i - 1);
		row.type = type;
		row.lb = lb;
		row.ub = ub;
	}

	public void setColBnds(int j, int type, double lb, double ub) {
		Column col = cols.get(j - 1);
		col.type = type;
		col.lb = lb;
		col.ub = ub;
	}

	public void setObjCoef(int j, double coef) {
		cols.get(j - 1).objCoef = coef;
	}

	// replaces the constraint matrix: element k lies at row ia[k], column ja[k], k = 1..ne
	public void loadMatrix(int ne, int[] ia, int[] ja, double[] ar) {
		for (Row row : rows) {
			row.coefs.clear();
		}
		for (int k = 1; k <= ne; k++) {
			rows.get(ia[k] - 1).coefs.put(cols.get(ja[k] - 1), ar[k]);
		}
	}

	static void bound(ModelEntity<?> entity, int type, double lb, double ub) {
		if (type == LOWER || type == DOUBLE || type == FIXED) {
			entity.lower(lb);
		}
		if (type == UPPER || type == DOUBLE) {
			entity.upper(ub);
		}
		if (type == FIXED) {
			entity.upper(lb);
		}
	}

	// solves the LP relaxation; the column values are then read with iptColPrim
	public int interior() {
		ExpressionsBasedModel model = new ExpressionsBasedModel();
		Map<Column, Variable> variables = new IdentityHashMap<>();
		for (Column col : cols) {
			Variable v = model.addVariable(col.name).weight(col.objCoef);
			bound(v, col.type, col.lb, col.ub);
			variables.put(col, v);
		}
		for (Row row : rows) {
			Expression e = model.addExpression(row.name);
			for (Map.Entry<Column, Double> c : row.coefs.entrySet()) {
				e.set(variables.get(c.getKey()), c.getValue().doubleValue());
			}
			bound(e, row.type, row.lb, row.ub);
		}
		Optimisation.Result result = objDir == MAXIMISE ? model.maximise() : model.minimise();
		for (int j = 0; j < cols.size(); j++) {
			cols.get(j).primal = result.doubleValue(j);
		}
		return result.getState().isFeasible() ? 0 : 1;
	}

	public double iptColPrim(int j) {
		return cols.get(j - 1).primal;
	}

	// deletes the rows idx[1..n]
	public void delRows(int n, int[] idx) {
		List<Row> deleted = new ArrayList<>();
		for (int k = 1; k <= n; k++) {
			deleted.add(rows.get(idx[k] - 1));
		}
		rows.removeAll(deleted);
	}

	// deletes the columns idx[1..n]
	public void delCols(int n, int[] idx) {
		List<Column> deleted = new ArrayList<>();
		for (int k = 1; k <= n; k++) {
			deleted.add(cols.get(idx[k] - 1));
		}
		cols.removeAll(deleted);
		for (Row row : rows) {
			row.coefs.keySet().removeAll(deleted);
		}
	}
}

/*
 * Stand-in for the old GLPK Java class org.gnu.glpk.GlpkSolver, which no package registry
 * serves. It holds only the members that algorithms.WPSCAlg calls, and hands the linear
 * program to ojAlgo's ExpressionsBasedModel: rows become expressions, columns variables.
 * Indices are 1-based, as in GLPK.
 */
package org.gnu.glpk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

	// what rows and columns share: a name and bounds of a GLPK type
	static class Bounded {
		String name;
		int type;
		double lb, ub;

		Bounded(int type) {
			this.type = type;
		}

		void setBnds(int type, double lb, double ub) {
			this.type = type;
			this.lb = lb;
			this.ub = ub;
		}

		void boundModelEntity(ModelEntity<?> entity) {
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
	}

	static class Column extends Bounded {
		double objCoef, primal;
		int kind;

		Column() {
			super(FIXED); // a new GLPK column is fixed at zero
		}
	}

	static class Row extends Bounded {
		Map<Column, Double> coefs = new IdentityHashMap<>();

		Row() {
			super(FREE);
		}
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
		rows.get(i - 1).setBnds(type, lb, ub);
	}

	public void setColBnds(int j, int type, double lb, double ub) {
		cols.get(j - 1).setBnds(type, lb, ub);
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

	// solves the LP relaxation; the column values are then read with iptColPrim
	public int interior() {
		ExpressionsBasedModel model = new ExpressionsBasedModel();
		Map<Column, Variable> variables = new IdentityHashMap<>();
		for (Column col : cols) {
			Variable v = model.addVariable(col.name).weight(col.objCoef);
			col.boundModelEntity(v);
			variables.put(col, v);
		}
		for (Row row : rows) {
			Expression e = model.addExpression(row.name);
			for (Map.Entry<Column, Double> c : row.coefs.entrySet()) {
				e.set(variables.get(c.getKey()), c.getValue().doubleValue());
			}
			row.boundModelEntity(e);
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

	// the entries idx[1..n] of the list, as a set that tells them by identity
	static <T> Set<T> entries(List<T> list, int n, int[] idx) {
		Set<T> picked = Collections.newSetFromMap(new IdentityHashMap<>());
		for (int k = 1; k <= n; k++) {
			picked.add(list.get(idx[k] - 1));
		}
		return picked;
	}

	// deletes the rows idx[1..n]
	public void delRows(int n, int[] idx) {
		rows.removeAll(entries(rows, n, idx));
	}

	// deletes the columns idx[1..n]
	public void delCols(int n, int[] idx) {
		Set<Column> deleted = entries(cols, n, idx);
		cols.removeAll(deleted);
		for (Row row : rows) {
			row.coefs.keySet().removeAll(deleted);
		}
	}
}

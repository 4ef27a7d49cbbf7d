import java.util.Arrays;

/**
 * Optimizador por algoritmos genéticos que minimiza una función de dos (o
 * cuatro) variables. Los cruces y las mutaciones se hacen directamente sobre
 * los bits de los valores de punto flotante de 32 bits.
 */
public class GeneticOptimizer {

	/** Bandera de depuración (siempre desactivada) */
	private final boolean debug = false;

	/** Indicador de convergencia */
	private boolean converged = false;

	/** Bandera para saber si todas las evaluaciones dieron el mismo valor */
	private boolean allEqual = false;

	/** Diferencia de aptitud bajo la cual se considera que se ha convergido. */
	private final double tolerance = 0.005;

	/** Tamaño de la población o número de individuos */
	private int populationSize;

	/** Número de elementos que se considera pueden ser padres */
	private int parentCount;

	/** Número máximo de generaciones */
	private int generations;

	/** Generaciones ejecutadas en la última optimización */
	private int iterationsRun;

	/** Probabilidad de mutación */
	private float mutationRate;

	/** Probabilidad de cruce */
	private float crossoverRate;

	// parejas de variables originales ---------------------------------------

	/** X */
	private float[] xs;

	/** Y */
	private float[] ys;

	/** X para padres */
	private float[] parentXs;

	/** Y para padres */
	private float[] parentYs;

	// datos auxiliares para 4D

	/** Z */
	private float[] zs;

	/** W */
	private float[] ws;

	/** Z de padres */
	private float[] parentZs;

	/** W de padres */
	private float[] parentWs;

	// Evaluaciones -------------------------------------------------------

	/** Medidas para el par [x,y] */
	private double[] fitness;

	// Mediciones e intervalos para elección --------------------------------

	/** Mejor X */
	private float bestX;

	/** Mejor Y */
	private float bestY;

	/** Mejor Z */
	private float bestZ;

	/** Mejor W */
	private float bestW;

	/** Cota inferior para X */
	private float minX;

	/** Cota superior para X */
	private float maxX;

	/** Cota inferior para Y */
	private float minY;

	/** Cota superior para Y */
	private float maxY;

	/**
	 * Constructor predeterminado
	 */
	public GeneticOptimizer() {
	}

	/**
	 * Crea una instancia del objeto para optimización
	 * @param popSize Tamaño deseado para la población
	 * @param maxGen Máximo número de generaciones
	 * @param parentCount Número de elementos esperado como padre
	 * @param mutationRt Probabilidad de mutación
	 * @param crossoverRt Probabilidad de cruce
	 */
	public GeneticOptimizer(
		int popSize,
		int maxGen,
		int parentCount,
		float mutationRt,
		float crossoverRt) {

		// Rates are compared against nextFloat, which lies in [0, 1). A rate of 1 or more always
		// fires and a rate of 0 or less never does. No value is checked here.
		this.populationSize = popSize;
		this.generations = maxGen;
		this.parentCount = parentCount;
		this.mutationRate = mutationRt;
		this.crossoverRate = crossoverRt;
	}

	/**
	 * Crea la población inicial de parejas de valores a través de un
	 * generador de números pseudo aleatorios
	 */
	public void seedPopulation2D(BoundSet xLimit, BoundSet yLimit) {
		xs = new float[populationSize];
		ys = new float[populationSize];
		parentXs = new float[parentCount];
		parentYs = new float[parentCount];
		fitness = new double[populationSize];

		GeneticOptimizer.RandomSource randomSource =
			new GeneticOptimizer.RandomSource();

		int idx = 0; // contador auxiliar

		minX = xLimit.getLowerBound();
		maxX = xLimit.getUpperBound();
		minY = yLimit.getLowerBound();
		maxY = yLimit.getUpperBound();

		if (minX >= maxX) {
			// Moves the lower bound just below the upper one. Example: bounds 5 and 3 give minX =
			// 3 - 0.001 = 2.999.
			minX -= (minX - maxX + 0.001);
		}

		if (minY >= maxY) {
			minY -= (minY - maxY + 0.001);
		}

		for (idx = 0; idx < populationSize; idx++) {
			xs[idx] = randomSource.nextInRange(minX, maxX);
			ys[idx] = randomSource.nextInRange(minY, maxY);
		}
	}

	/**
	 * Crea la población de parejas de valores a través de un generador de
	 * números pseudo aleatorios, limitando sus valores a los intervalos de
	 * variación de X y de Y.
	 */
	public void seedPopulationBounded(BoundSet xLimit, BoundSet yLimit) {
		xs = new float[populationSize];
		ys = new float[populationSize];
		parentXs = new float[parentCount];
		parentYs = new float[parentCount];
		fitness = new double[populationSize];

		GeneticOptimizer.RandomSource randomSource =
			new GeneticOptimizer.RandomSource();

		int idx = 0; // contador auxiliar

		minX = xLimit.getLowerBound();
		maxX = xLimit.getUpperBound();
		minY = yLimit.getLowerBound();
		maxY = yLimit.getUpperBound();

		if (minX >= maxX) {
			minX -= (minX - maxX + 0.001);
		}

		if (minY >= maxY) {
			minY -= (minY - maxY + 0.001);
		}

		for (idx = 0; idx < populationSize; idx++) {
			xs[idx] = randomSource.nextInRange(minX, maxX);
			ys[idx] = randomSource.nextInRange(minY, maxY);
		}
	}

	/**
	 * Crea la población inicial de variables X, Y, Z y W, colocando en los
	 * cuatro primeros individuos las esquinas del rectángulo de búsqueda.
	 * Si la población tiene cuatro elementos o menos, sólo se crean X e Y.
	 */
	public void seedPopulation4D(BoundSet xLimit, BoundSet yLimit) {
		// These arrays are twice populationSize and parentCount. The loops index only the first
		// populationSize entries, while threshold selection can put more than parentCount parents
		// into the parent arrays.
		xs = new float[populationSize * 2];
		ys = new float[populationSize * 2];
		parentXs = new float[parentCount * 2];
		parentYs = new float[parentCount * 2];

		zs = new float[populationSize * 2];
		ws = new float[populationSize * 2];

		parentZs = new float[parentCount * 2];
		parentWs = new float[parentCount * 2];

		fitness = new double[populationSize * 2];

		GeneticOptimizer.RandomSource randomSource =
			new GeneticOptimizer.RandomSource();

		// contador auxiliar
		int idx = 0;

		// obtenemos los valores mínimos y máximos
		minX = xLimit.getLowerBound();
		maxX = xLimit.getUpperBound();
		minY = yLimit.getLowerBound();
		maxY = yLimit.getUpperBound();

		// si el intervalo está vacío, la cota inferior se coloca justo por
		// debajo de la superior
		if (minX >= maxX) {
			minX -= (minX - maxX + 0.001);
		}

		if (minY >= maxY) {
			minY -= (minY - maxY + 0.001);
		}

		// evitar errores de números de población chicos
		if (populationSize > 3) {
			// The four corners need indices 0..3, hence the size check. In the else branch,
			// seedPopulationBounded reallocates xs, ys, the parent arrays and fitness at
			// populationSize, while zs and ws keep the zero-filled arrays allocated above.
			xs[0] = maxX; // (x_max, y_max)
			ys[0] = maxY;
			xs[1] = minX; // (x_min, y_min)
			ys[1] = minY;
			xs[2] = minX; // (x_min, y_max)
			ys[2] = maxY;
			xs[3] = maxX; // (x_max, y_min)
			ys[3] = minY;

			// forzamos a que los mínimos y máximos también esten en ellos
			zs[0] = maxX; // (x_max, y_max)
			ws[0] = maxY;
			zs[1] = minX; // (x_min, y_min)
			ws[1] = minY;
			zs[2] = minX; // (x_min, y_max)
			ws[2] = maxY;
			zs[3] = maxX; // (x_max, y_min)
			ws[3] = minY;

			for (idx = 4; idx < populationSize; idx++) {
				// Z is drawn from X of the same individual up to maxX, so it starts at or above X.
				// Crossover and mutation later check Z only against the X bounds.
				xs[idx]= randomSource.nextInRange(minX, maxX);
				ys[idx]= randomSource.nextInRange(minY, maxY);

				// Z se toma entre el X del mismo individuo y x_max
				zs[idx]= randomSource.nextInRange(xs[idx], maxX);

				// ojo: para W se mantiene minY, pero si se cambia, también
				//      hay que cambiar los rangos para selección de W en el
				//      cruce más abajo.
				ws[idx]= randomSource.nextInRange(minY, maxY);
			}
		} else {
			// se ignoran las Z y W si la población es demasiado chica
			seedPopulationBounded(xLimit, yLimit);
		}
	}

	/**
	 * Proceso de optimización utilizando variables Z y W
	 */
	public void optimize4D(DesignModel func) {
		int gen = 0; // generación actual
		GeneticOptimizer.RandomSource randomSource =
			new GeneticOptimizer.RandomSource();
		long lastUpdate = 0;

		// contadores auxiliares:
		int maxFitnessIdx = 0;   // índice del mejor individuo
		int idx1 = 0;
		int idx2 = 0;
		int idxParent = 0;
		int idxChild = 0; // hijo

		GeneticOptimizer.Mutator mut =
			new GeneticOptimizer.Mutator(0.75f);

		// posición del valor ordenado usado como umbral para elegir padres
		int bestParentIdx = parentCount;

		// optimización -----------------------------------------------------

		for ( ; (gen < generations) && (!converged); gen++) {
			idxParent = 0;
			allEqual = false;

			// The threshold is the fitness at sorted position parentCount, so parentCount must be
			// below populationSize. Ties at the threshold add more parents, as many as the parent
			// arrays hold.
			double minFitness = evaluateFitness4D(func, bestParentIdx);

			// Obteniendo a los padres ~~~~~~~~~~~~~~~~~~~~~~
			if (allEqual) {
				// With all fitness values equal, the sort is skipped and fitness[0] is returned.
				// The first parentCount individuals become parents and index 0 is taken as best.
				minFitness = fitness[0];
				maxFitnessIdx = 0;
				for (idx1 = 0; idx1 < parentCount; idx1++) {
					parentXs[idx1] = xs[idx1];
					parentYs[idx1] = ys[idx1];
					parentZs[idx1] = zs[idx1];
					parentWs[idx1] = ws[idx1];

					idxParent++;
				}
			} else {
				// Every individual at or below the threshold is a parent; the best is tracked
				// apart, over the whole population.
				for (idx1 = 0; idx1 < populationSize; idx1++) {
					// revisamos la aptitud y seleccionamos los que sean menores
					if ((fitness[idx1] <= minFitness) && (idxParent < parentXs.length)) {
						parentXs[idxParent] = xs[idx1];
						parentYs[idxParent] = ys[idx1];
						parentZs[idxParent] = zs[idx1];
						parentWs[idxParent] = ws[idx1];

						idxParent++;
					}
					if (fitness[idx1] < fitness[maxFitnessIdx]) {
						maxFitnessIdx = idx1;
					}
				}
			}

			// el mejor se coloca en la primera posición.
			xs[0] = xs[maxFitnessIdx];
			// The best individual is copied to slot 0 before children fill slots from 1 on.
			// Parents already live in the parent arrays, so overwriting xs does not change what
			// children are drawn from.
			ys[0] = ys[maxFitnessIdx];
			zs[0] = zs[maxFitnessIdx];
			ws[0] = ws[maxFitnessIdx];
			idxChild = 1; // ya se coloco un valor

			// Nueva generación: cruce, mutación o herencia directa
			do {
				// obtenemos los padres que participaran de manera aleatoria
				idx1 = randomSource.nextBounded(idxParent);
				// Both indices come from nextBounded(idxParent); selection leaves at least
				// one parent, so the bound is positive.
				idx2 = randomSource.nextBounded(idxParent);

				if (crossoverRate > randomSource.nextFloat()) {
					// cruce; los hijos fuera de rango se descartan
					float xChild = mut.crossover(
						parentXs[idx1], parentXs[idx2]);

					float yChild = mut.crossover(
						parentYs[idx1], parentYs[idx2]);

					float zChild = mut.crossover(
						parentZs[idx1], parentZs[idx2]);

					float wChild = mut.crossover(
						parentWs[idx1], parentWs[idx2]);

					// el hijo del cruce también puede mutar
					if (mutationRate > randomSource.nextFloat()) {
						xChild = mut.mutate(xChild);
						yChild = mut.mutate(yChild);
						zChild = mut.mutate(zChild);
						wChild = mut.mutate(wChild);
					}

					// sólo se agrega si no está fuera de rango
					if ((xChild >= minX) && (xChild <= maxX) &&
						(yChild >= minY) && (yChild <= maxY) &&
						(zChild >= minX) && (zChild <= maxX) &&
						(wChild >= minY) && (wChild <= maxY)) {

						xs[idxChild] = xChild;
						ys[idxChild] = yChild;
						zs[idxChild] = zChild;
						ws[idxChild] = wChild;
						// A rejected child skips this increment, so the do-while draws again until
						// populationSize slots are filled. Only direct inheritance always fills a
						// slot.
						idxChild++;
					}
				} else {
					// si no hay cruce, revisamos por una mutación
					if (mutationRate > randomSource.nextFloat()) {
						float xChild = mut.mutate(parentXs[idx1]);
						float yChild = mut.mutate(parentYs[idx1]);
						float zChild = mut.mutate(parentZs[idx1]);
						float wChild = mut.mutate(parentWs[idx1]);

						// sólo se agrega si no está fuera de rango
						if ((xChild >= minX) && (xChild <= maxX) &&
							(yChild >= minY) && (yChild <= maxY) &&
							(zChild >= minX) && (zChild <= maxX) &&
							(wChild >= minY) && (wChild <= maxY)) {

							xs[idxChild] = xChild;
							ys[idxChild] = yChild;
							zs[idxChild] = zChild;
							ws[idxChild] = wChild;
							idxChild++;
						}
					} else {
						// se hereda la genética directa a través de padres
						xs[idxChild] = parentXs[idx1];
						ys[idxChild] = parentYs[idx1];
						zs[idxChild] = parentZs[idx1];
						ws[idxChild] = parentWs[idx1];
						idxChild++;
					}
				}
			} while (idxChild < populationSize);
		} // for

		// de todos los que se usaron, obtenemos el valor menor de todos.
		maxFitnessIdx = indexOfFirstAtMost(evaluateFitness4D(func, 0));
		// The final evaluation can set converged again. Its smallest fitness is mapped back to the
		// first individual that holds it.
		bestX = xs[maxFitnessIdx];
		bestY = ys[maxFitnessIdx];
		bestZ = zs[maxFitnessIdx];
		bestW = ws[maxFitnessIdx];
		// gen also counts the generation in which convergence was detected.
		iterationsRun = gen;
	}

	/**
	 * Evalúa la aptitud de toda la población con las cuatro variables y
	 * actualiza las banderas de convergencia.
	 * @param func Función generadora del fitness
	 * @param selectedIdx Posición, en la lista ordenada de aptitudes, del
	 *        valor que será devuelto
	 * @return Devuelve el valor especificado
	 */
	private double evaluateFitness4D(DesignModel func, int selectedIdx) {
		double newFitness[] = new double[populationSize];
		double temp = 0.0;
		int idx1 = 0;

		Arrays.fill(newFitness, Double.MAX_VALUE);

		fitness[0] = func.quadValue(xs[0], ys[0], zs[0], ws[0]);
		newFitness[0] = fitness[0];

		for (idx1 = 1; idx1 < populationSize; idx1++) {
			fitness[idx1] = func.quadValue(xs[idx1], ys[idx1], zs[idx1],ws[idx1]);
			newFitness[idx1] = fitness[idx1];

			// temp sums neighbour differences, so it is zero only when every fitness is equal. A
			// NaN fitness makes temp NaN and skips the all-equal branch.
			temp += Math.abs(fitness[idx1-1] - fitness[idx1]);
		}

		// si ya todos tienen el mismo valor, significa que ya se convergió
		// hacia un mismo y único valor
		if (temp == 0.0) {
			converged = true;
			allEqual = true;
			return fitness[0];
		} else {
			// sino existe un mismo valor y se espera que la diferencia entre
			// los mejores valores sea muy chica...
			Arrays.sort(newFitness);

			// The sort is ascending with NaN last, so index 0 is the best. Example: a best of
			// 1.000 and a fourth of 1.004 differ by 0.004, under the 0.005 tolerance, so converged
			// is set. The small-population branch needs at least two individuals.
			if (populationSize > 20) {
				// en poblaciones grandes se comparan el primero y el cuarto
				if (Math.abs(newFitness[0]
							- newFitness[3]) < tolerance) {

					converged = true;
				}
			} else {
				if (Math.abs(newFitness[0] - newFitness[1]) < tolerance) {
					converged = true;
				}
			}
		}

		// selectedIdx must be below populationSize; 0 returns the smallest fitness.
		return newFitness[selectedIdx];
	} // evaluateFitness4D

	/**
	 * Devuelve la mejor variable Z obtenida
	 */
	public float getBestZ() {
		return bestZ;
	}

	/**
	 * Devuelve la mejor variable W obtenida
	 */
	public float getBestW() {
		return bestW;
	}

	/**
	 * Crea la población inicial de parejas de variables X e Y, colocando en
	 * los cuatro primeros individuos las esquinas del rectángulo de búsqueda.
	 * Si la población tiene cuatro elementos o menos, se crea toda al azar.
	 */
	public void seedPopulation4DLite(BoundSet xLimit, BoundSet yLimit) {
		xs = new float[populationSize * 2];
		ys = new float[populationSize * 2];
		parentXs = new float[parentCount * 2];
		parentYs = new float[parentCount * 2];

		fitness = new double[populationSize * 2];

		GeneticOptimizer.RandomSource randomSource =
			new GeneticOptimizer.RandomSource();

		int idx = 0; // contador auxiliar

		// obtenemos los valores mínimos y máximos
		minX = xLimit.getLowerBound();
		maxX = xLimit.getUpperBound();
		minY = yLimit.getLowerBound();
		maxY = yLimit.getUpperBound();

		// si el intervalo está vacío, la cota inferior se coloca justo por
		// debajo de la superior
		if (minX >= maxX) {
			minX -= (minX - maxX + 0.001);
		}

		if (minY >= maxY) {
			minY -= (minY - maxY + 0.001);
		}

		// evitar errores de números de población chicos
		if (populationSize > 3) {
			xs[0] = maxX; // (x_max, y_max)
			ys[0] = maxY;
			xs[1] = minX; // (x_min, y_min)
			ys[1] = minY;
			xs[2] = minX; // (x_min, y_max)
			ys[2] = maxY;
			xs[3] = maxX; // (x_max, y_min)
			ys[3] = minY;

			for (idx = 4; idx < populationSize; idx++) {
				xs[idx]= randomSource.nextInRange(minX, maxX);
				ys[idx]= randomSource.nextInRange(minY, maxY);
			}
		} else {
			// población demasiado chica: se crea toda al azar
			seedPopulation2D(xLimit, yLimit);
		}
	}

	/**
	 * Optimización de X e Y, sin Z ni W, que continúa hasta converger.
	 */
	public void optimize4DLite(DesignModel func) {
		// The loop below runs at least generations rounds and then continues until converged. A
		// true value left by an earlier run would skip that second phase.
		converged = false;
		GeneticOptimizer.RandomSource randomSource =
			new GeneticOptimizer.RandomSource();
		long lastUpdate = 0;

		// contadores auxiliares:
		int maxFitnessIdx = 0;   // índice del mejor individuo
		int idx1 = 0;
		int idx2 = 0;
		int idxParent = 0;
		int idxChild = 0; // hijo

		GeneticOptimizer.Mutator mut =
			new GeneticOptimizer.Mutator(0.95f);

		// optimización -----------------------------------------------------

		for (int gen = 0; (gen < generations) || (!converged); gen++) {
			// The loop condition keeps going while either generations remain or convergence has
			// not happened, with no upper limit after that.
			idxParent = 0;

			// Padres ~~~~
			double minFitness = evaluateFitness(func, parentCount);
			for (idx1 = 0; idx1 < populationSize; idx1++) {
				// revisamos la aptitud y seleccionamos los que sean menores
				if ((fitness[idx1] <= minFitness) && (idxParent < parentXs.length)) {
					parentXs[idxParent] = xs[idx1];
					parentYs[idxParent] = ys[idx1];

					idxParent++;
				}
				if (fitness[idx1] < fitness[maxFitnessIdx]) {
					maxFitnessIdx = idx1;
				}
			}

			// el mejor se coloca en la primera posición.
			xs[0] = xs[maxFitnessIdx];
			ys[0] = ys[maxFitnessIdx];
			idxChild = 1; // ya se coloco un valor

			// Nueva generación: cruce, mutación o herencia directa
			do {
				// obtenemos los padres que participaran de manera aleatoria
				idx1 = randomSource.nextBounded(idxParent);
				idx2 = randomSource.nextBounded(idxParent);

				if (crossoverRate > randomSource.nextFloat()) {
					// cruce; los hijos fuera de rango se descartan
					float xChild = mut.crossover(
						parentXs[idx1], parentXs[idx2]);

					float yChild = mut.crossover(
						parentYs[idx1], parentYs[idx2]);

					// sólo se agrega si no está fuera de rango
					if ((xChild >= minX) && (xChild <= maxX) &&
						(yChild >= minY) && (yChild <= maxY)) {

						xs[idxChild] = xChild;
						ys[idxChild] = yChild;
						idxChild++;
					}
				} else {
					// si no hay cruce, revisamos por una mutación
					if (mutationRate > randomSource.nextFloat()) {
						float xChild = mut.mutate(parentXs[idx1]);
						float yChild = mut.mutate(parentYs[idx1]);

						// sólo se agrega si no está fuera de rango
						if ((xChild >= minX) && (xChild <= maxX) &&
							(yChild >= minY) && (yChild <= maxY)) {

							xs[idxChild] = xChild;
							ys[idxChild] = yChild;
							idxChild++;
						}
					} else {
						// se hereda la genética directa a través de padres
						xs[idxChild] = parentXs[idx1];
						ys[idxChild] = parentYs[idx1];
						idxChild++;
					}
				}
			} while (idxChild < populationSize);
		} // for

		// de todos los que se usaron, obtenemos el valor menor de todos.
		maxFitnessIdx = indexOfFirstAtMost(evaluateFitness(func, 0));
		bestX = xs[maxFitnessIdx];
		bestY = ys[maxFitnessIdx];
	} // optimize4DLite

	/**
	 * Inicia el proceso de optimización de la función dada mediante los
	 * operadores genéticos.
	 */
	public void optimize2D(DesignModel func) {
		int gen = 0; // generación actual
		GeneticOptimizer.RandomSource randomSource =
			new GeneticOptimizer.RandomSource();
		long lastUpdate = 0;

		// contadores auxiliares:
		int maxFitnessIdx = 0;   // índice del mejor individuo
		int idx1 = 0;
		int idx2 = 0;
		int idxParent = 0;
		int idxChild = 0; // hijo

		GeneticOptimizer.Mutator mut =
			new GeneticOptimizer.Mutator(0.999f);

		// posición del valor ordenado usado como umbral para elegir padres
		int bestParentIdx = parentCount;

		// optimización -----------------------------------------------------

		while (gen < generations) {
			// This loop stops at generations even without convergence, unlike the split and
			// fixed-variable loops.
			idxParent = 0;
			allEqual = false;

			double minFitness = evaluateFitness(func, bestParentIdx);

			// Obteniendo a los padres ~~~~~~~~~~~~~~~~~~~~~~
			if (allEqual) {
				minFitness = fitness[0];
				maxFitnessIdx = 0;
				for (idx1 = 0; idx1 < parentCount; idx1++) {
					parentXs[idx1] = xs[idx1];
					parentYs[idx1] = ys[idx1];
					idxParent++;
				}
			} else {
				for (idx1 = 0; idx1 < populationSize; idx1++) {
					// revisamos la aptitud y seleccionamos los que sean menores
					if ((fitness[idx1] <= minFitness) && (idxParent < parentXs.length)) {
						parentXs[idxParent] = xs[idx1];
						parentYs[idxParent] = ys[idx1];
						idxParent++;
					}
					// el mejor se sigue aparte del umbral
					if (fitness[idx1] < fitness[maxFitnessIdx]) {
						maxFitnessIdx = idx1;
					}
				}
			}

			// el mejor se coloca en la primera posición.
			xs[0] = xs[maxFitnessIdx];
			ys[0] = ys[maxFitnessIdx];
			idxChild = 1; // ya se coloco un valor

			// Nueva generación: cruce, mutación o herencia directa
			do {
				// obtenemos los padres que participaran de manera aleatoria
				idx1 = randomSource.nextBounded(idxParent);
				idx2 = randomSource.nextBounded(idxParent);

				if (crossoverRate > randomSource.nextFloat()) {
					// cruce; los hijos fuera de rango se descartan
					float xChild = mut.crossover(
						parentXs[idx1], parentXs[idx2]);

					float yChild = mut.crossover(
						parentYs[idx1], parentYs[idx2]);

					// el hijo del cruce también puede mutar
					if (mutationRate > randomSource.nextFloat()) {
						xChild = mut.mutate(xChild);
						yChild = mut.mutate(yChild);
					}

					// sólo se agrega si no está fuera de rango
					if ((xChild >= minX) && (xChild <= maxX) &&
						(yChild >= minY) && (yChild <= maxY)) {

						xs[idxChild] = xChild;
						ys[idxChild] = yChild;
						idxChild++;
					}
				} else {
					// si no hay cruce, revisamos por una mutación
					if (mutationRate > randomSource.nextFloat()) {
						float xChild = mut.mutate(parentXs[idx1]);
						float yChild = mut.mutate(parentYs[idx1]);

						// sólo se agrega si no está fuera de rango
						if ((xChild >= minX) && (xChild <= maxX) &&
							(yChild >= minY) && (yChild <= maxY)) {

							xs[idxChild] = xChild;
							ys[idxChild] = yChild;
							idxChild++;
						}
					} else {
						// se hereda la genética directa a través de padres
						xs[idxChild] = parentXs[idx1];
						ys[idxChild] = parentYs[idx1];
						idxChild++;
					}
				}
			} while (idxChild < populationSize);

			// gen is increased before the break so iterationsRun includes the converging
			// generation.
			gen++; // siguiente generación

			if (converged) {
				break;
			}
		} // while

		// de todos los que se usaron, obtenemos el valor menor de todos.
		maxFitnessIdx = indexOfFirstAtMost(evaluateFitness(func, 0));
		bestX = xs[maxFitnessIdx];
		bestY = ys[maxFitnessIdx];
		iterationsRun = gen;
	}

	/**
	 * Indica si la optimización convergió
	 */
	public boolean isConverged() {
		return converged;
	}

	/**
	 * Inicia el proceso de optimización de la función dada mediante los
	 * operadores genéticos. Genera por separado los nuevos valores de X y
	 * los de Y.
	 */
	public void optimize2DSplit(DesignModel func) {
		int gen = 0; // generación actual
		GeneticOptimizer.RandomSource randomSource = new GeneticOptimizer.RandomSource();
		long lastUpdate = 0;

		// contadores auxiliares:
		int maxFitnessIdx = 0;   // índice del mejor individuo
		int idx1 = 0;
		int idx2 = 0;
		int idxParent = 0;
		int idxChild = 0; // hijo

		GeneticOptimizer.Mutator mut =
			new GeneticOptimizer.Mutator(0.95f);

		// optimización -----------------------------------------------------

		while ((gen < generations) || (!converged)) {
			// As in the loop above, this runs at least generations rounds and then until
			// convergence, with no upper limit.
			idxParent = 0;

			// Padres ~~~~
			double minFitness = evaluateFitness(func, parentCount);
			for (idx1 = 0; idx1 < populationSize; idx1++) {
				// revisamos la aptitud y seleccionamos los que sean menores
				if ((fitness[idx1] <= minFitness) && (idxParent < parentXs.length)) {
					parentXs[idxParent] = xs[idx1];
					parentYs[idxParent] = ys[idx1];

					idxParent++;
				}
				if (fitness[idx1] < fitness[maxFitnessIdx]) {
					maxFitnessIdx = idx1;
				}
			}

			// el mejor se coloca en la primera posición.
			xs[0] = xs[maxFitnessIdx];
			ys[0] = ys[maxFitnessIdx];

			// si hay más padres que los esperados, se descarta el último
			if (idxParent > parentCount) {
				// Only one entry is dropped, so ties can still leave idxParent above parentCount.
				idxParent--;
			}

			// los nuevos en X
			idxChild = 1; // ya se coloco un valor

			// X and Y children are built in separate passes, so a new individual's X and Y can
			// come from different parents.
			do {
				// obtenemos los padres que participaran de manera aleatoria
				idx1 = randomSource.nextBounded(idxParent);

				if (crossoverRate > randomSource.nextFloat()) {
					// cruce; los hijos fuera de rango se descartan
					idx2 = randomSource.nextBounded(idxParent);

					float xChild = mut.crossover(
						parentXs[idx1], parentXs[idx2]);

					// sólo se agrega si no está fuera de rango
					if ((xChild >= minX) && (xChild <= maxX)) {
						xs[idxChild] = xChild;
						idxChild++;
					}
				} else {
					// si no hay cruce, revisamos por una mutación
					if (mutationRate > randomSource.nextFloat()) {
						float xChild = mut.mutate(parentXs[idx1]);

						// sólo se agrega si no está fuera de rango
						if ((xChild >= minX) && (xChild <= maxX)) {
							xs[idxChild] = xChild;
							idxChild++;
						}
					} else {
						// se hereda la genética directa a través de padres
						xs[idxChild] = parentXs[idx1];
						idxChild++;
					}
				}
			} while (idxChild < populationSize);

			// los nuevos en Y
			idxChild = 1; // ya se coloco un valor

			do {
				// obtenemos los padres que participaran de manera aleatoria
				idx2 = randomSource.nextBounded(idxParent);

				if (crossoverRate > randomSource.nextFloat()) {
					// cruce; los hijos fuera de rango se descartan
					idx1 = randomSource.nextBounded(idxParent);

					float yChild = mut.crossover(
						parentYs[idx1], parentYs[idx2]);

					// sólo se agrega si no está fuera de rango
					if ((yChild >= minY) && (yChild <= maxY)) {
						ys[idxChild] = yChild;
						idxChild++;
					}
				} else {
					// si no hay cruce, revisamos por una mutación
					if (mutationRate > randomSource.nextFloat()) {
						float yChild = mut.mutate(parentYs[idx2]);

						// sólo se agrega si no está fuera de rango
						if ((yChild >= minY) && (yChild <= maxY)) {
							ys[idxChild] = yChild;
							idxChild++;
						}
					} else {
						// se hereda la genética directa a través de padres
						ys[idxChild] = parentYs[idx2];
						idxChild++;
					}
				}
			} while (idxChild < populationSize);

			gen++; // siguiente generación

			if (converged) {
				break;
			}
		}

		// de todos los que se usaron, obtenemos el valor menor de todos.
		maxFitnessIdx = indexOfFirstAtMost(evaluateFitness(func, 0));
		bestX = xs[maxFitnessIdx];
		bestY = ys[maxFitnessIdx];
	}

	/**
	 * Inicia el proceso de optimización de la función dada, fijando la
	 * variable X e indicando el valor de la misma.
	 * @param func Objeto a seguir utilizado para evaluar la función
	 * @param fixedXval Valor a usar fijo como X
	 */
	public void optimizeFixedX(DesignModel func, float fixedXval) {

		// mantenemos fijo el valor de X
		for (int j = 0; j < populationSize; j++) {
			// Needs arrays from a seed method. X stays fixed because only ys is rewritten below,
			// and bestX is not updated.
			xs[j] = fixedXval;
		}

		int gen = 0; // generación actual
		GeneticOptimizer.RandomSource randomSource = new GeneticOptimizer.RandomSource();
		long lastUpdate = 0;

		// contadores auxiliares:
		int minFitnessIdx = 0;   // aptitud mínima
		int idx1 = 0;
		int idx2 = 0;
		int idxParent = 0;
		int idxChild = 0; // hijo

		GeneticOptimizer.Mutator mut =
			new GeneticOptimizer.Mutator(0.95f);

		// optimización -----------------------------------------------------

		while ((gen < generations) || (!converged)) {
			idxParent = 0;

			// evaluamos a todos
			double minFitness = evaluateFitness(func, parentCount);

			// revisamos la aptitud y seleccionamos los que sean menores
			for (idx1 = 0; idx1 < populationSize; idx1++) {
				if ((fitness[idx1] <= minFitness) && (idxParent < parentXs.length)) {
					parentXs[idxParent] = xs[idx1];
					parentYs[idxParent] = ys[idx1];

					idxParent++;
				}
				if (fitness[idx1] < fitness[minFitnessIdx]) {
					minFitnessIdx = idx1;
				}
			}

			// lo ponemos en la siguiente generación directamente
			ys[0] = ys[minFitnessIdx];

			// si hay más padres que los esperados, se descarta el último
			if (idxParent > parentCount) {
				idxParent--;
			}

			// generamos la población de Y
			idxChild = 1; // ya se coloco un valor

			do {
				// obtenemos los padres que participaran de manera aleatoria
				idx1 = randomSource.nextBounded(idxParent);
				idx2 = randomSource.nextBounded(idxParent);

				if (crossoverRate > randomSource.nextFloat()) {
					// cruce; los hijos fuera de rango se descartan
					int idx3 = randomSource.nextBounded(idxParent);

					// Crossover pairs idx3 with idx1, while mutation and inheritance below use
					// idx2.
					float yChild = mut.crossover(
						parentYs[idx3], parentYs[idx1]);

					// sólo se agrega si no está fuera de rango
					if ((yChild >= minY) && (yChild <= maxY)) {
						ys[idxChild] = yChild;
						idxChild++;
					}
				} else {
					// si no hay cruce, revisamos por una mutación
					if (mutationRate > randomSource.nextFloat()) {
						float yChild = mut.mutate(parentYs[idx2]);

						// sólo se agrega si no está fuera de rango
						if ((yChild >= minY) && (yChild <= maxY)) {
							ys[idxChild] = yChild;
							idxChild++;
						}
					} else {
						// se hereda la genética directa a través de padres
						ys[idxChild] = parentYs[idx2];
						idxChild++;
					}
				}
			} while (idxChild < populationSize);

			gen++; // siguiente generación

			if (converged) {
				break;
			}
		}

		// de todos los que se usaron, obtenemos el valor menor de todos.
		minFitnessIdx = indexOfFirstAtMost(evaluateFitness(func, 0));
		bestY = ys[minFitnessIdx];
	}

	/**
	 * Inicia el proceso de optimización de la función dada, fijando la
	 * variable Y e indicando el valor de la misma.
	 * @param func Objeto a seguir utilizado para evaluar la función
	 * @param fixedYval Valor a usar fijo como Y
	 */
	public void optimizeFixedY(DesignModel func, float fixedYval) {

		// mantenemos fijo el valor de Y
		for (int j = 0; j < populationSize; j++) {
			// Needs arrays from a seed method. Y stays fixed because only xs is rewritten below,
			// and bestY is not updated.
			ys[j] = fixedYval;
		}

		int gen = 0; // generación actual
		GeneticOptimizer.RandomSource randomSource = new GeneticOptimizer.RandomSource();
		long lastUpdate = 0;

		// contadores auxiliares:
		int minFitnessIdx = 0;   // aptitud mínima
		int idx1 = 0;
		int idx2 = 0;
		int idxParent = 0;
		int idxChild = 0; // hijo

		GeneticOptimizer.Mutator mut =
			new GeneticOptimizer.Mutator(0.75f);

		// optimización -----------------------------------------------------

		while ((gen < generations) || (!converged)) {
			idxParent = 0;

			// evaluamos a todos
			double minFitness = evaluateFitness(func, parentCount);

			// revisamos la aptitud y seleccionamos los que sean menores
			for (idx1 = 0; idx1 < populationSize; idx1++) {
				if ((fitness[idx1] <= minFitness) && (idxParent < parentXs.length)) {
					this.parentXs[idxParent] = xs[idx1];
					parentYs[idxParent] = ys[idx1];

					idxParent++;
				}
				if (fitness[idx1] < fitness[minFitnessIdx]) {
					minFitnessIdx = idx1;
				}
			}

			// siguiente generación directamente
			xs[0] = xs[minFitnessIdx];

			// si hay más padres que los esperados, se descarta el último
			if (idxParent > parentCount) {
				idxParent--;
			}

			// generamos la población de X
			idxChild = 1; // ya se coloco un valor

			do {
				// obtenemos los padres que participaran de manera aleatoria
				idx1 = randomSource.nextBounded(idxParent);

				if (crossoverRate > randomSource.nextFloat()) {
					// cruce; los hijos fuera de rango se descartan
					idx2 = randomSource.nextBounded(idxParent);

					float xChild = mut.crossover(
						this.parentXs[idx1], this.parentXs[idx2]);

					// sólo se agrega si no está fuera de rango
					if ((xChild >= minX) && (xChild <= maxX)) {
						xs[idxChild] = xChild;
						idxChild++;
					}
				} else {
					// si no hay cruce, revisamos por una mutación
					if (mutationRate > randomSource.nextFloat()) {
						float xChild = mut.mutate(this.parentXs[idx1]);

						// sólo se agrega si no está fuera de rango
						if ((xChild >= minX) && (xChild <= maxX)) {
							xs[idxChild] = xChild;
							idxChild++;
						}
					} else {
						// se hereda la genética directa a través de padres
						xs[idxChild] = this.parentXs[idx1];
						idxChild++;
					}
				}
			} while (idxChild < populationSize);

			gen++; // siguiente generación

			if (converged) {
				break;
			}
		}

		// de todos los que se usaron, obtenemos el valor menor de todos.
		minFitnessIdx = indexOfFirstAtMost(evaluateFitness(func, 0));
		bestX = xs[minFitnessIdx];
	}

	/**
	 * Devuelve la mejor X obtenida
	 */
	public float getBestX() {
		return bestX;
	}

	/**
	 * Devuelve la mejor Y obtenida
	 */
	public float getBestY() {
		return bestY;
	}

	/**
	 * Evalúa la aptitud de toda la población con X e Y y actualiza las
	 * banderas de convergencia.
	 * @param func Función generadora del fitness
	 * @param selectedIdx Posición, en la lista ordenada de aptitudes, del
	 *        valor que será devuelto
	 * @return Devuelve el valor especificado
	 */
	private double evaluateFitness(DesignModel func, int selectedIdx) {
		double newFitness[] = new double[populationSize];
		double temp = 0.0;
		int idx1 = 0;

		Arrays.fill(newFitness, Double.MAX_VALUE);

		fitness[0] = func.pairValue(xs[0], ys[0]);
		newFitness[0] = fitness[0];

		for (idx1 = 1; idx1 < populationSize; idx1++) {
			fitness[idx1] = func.pairValue(xs[idx1], ys[idx1]);
			newFitness[idx1] = fitness[idx1];

			temp += Math.abs(fitness[idx1-1] - fitness[idx1]);
		}

		// si ya todos tienen el mismo valor, significa que ya se convergió
		// hacia un mismo y único valor
		if (temp == 0.0) {
			converged = true;
			allEqual = true;
			return fitness[0];
		} else {
			// sino existe un mismo valor y se espera que la diferencia entre
			// los mejores valores sea muy chica...
			Arrays.sort(newFitness);

			// Same rule as in the four-variable case, but comparing first and third. Example:
			// 2.000 and 2.006 differ by 0.006, so convergence is not set.
			if (populationSize > 20) {
				// en poblaciones grandes se comparan el primero y el tercero
				if (Math.abs(newFitness[0]
							- newFitness[2]) < tolerance) {

					converged = true;
				}
			} else {
				if (Math.abs(newFitness[0] - newFitness[1]) < tolerance) {
					converged = true;
				}
			}
		}

		return newFitness[selectedIdx];
	}

	/**
	 * Indica cual es el indice del primero en la población cuya
	 * puntuación es menor o igual a lo proporcionado
	 * @param val Un valor obtenido
	 * @return El indice correspondiente, cero si no existe en la población
	 */
	private int indexOfFirstAtMost(double val) {
		// Returns the first index whose fitness is at most val, or 0 when none matches, which
		// includes a NaN val.
		for (int idx = 0; idx < populationSize; idx++) {
			if (fitness[idx] <= val) {
				return idx;
			}
		}

		return 0;
	}

	/**
	 * Para información y depuración. Muestra la mutación y el cruce de
	 * números de ejemplo
	 */
	public void printDemo() {
		GeneticOptimizer.Mutator mut =
		new GeneticOptimizer.Mutator(0.50f);

		float num1 = 0.93785274f;
		float num2 = 0.28539637f;

		System.out.println("Mutacion de " + num1 + ":" + mut.mutate(num1));
		System.out.println("Cruce de " + num1 + " y " + num2 + ":" + mut.crossover(num1, num2));
	}

	/**
	 * Funciones mutantes a utilizar para manipular números utilizados
	 * en la optimización
	 */
	private class Mutator {
		/** Peso de la mutación del bit 27 */
		private float lowWeight;

		/** Peso de la mutación de un bit del exponente */
		private float midWeight;

		/** Peso de la mutación de un bit de la mantisa */
		private float highWeight;

		/** total de los pesos */
		private float totalWeight;

		/** Bits que corresponden al exponente; si están todos encendidos,
		 *  el valor es NaN o infinito */
		 public final int infinityBits = 0x7F800000;

		/** Bit 27, que se invierte en la mutación de menor peso */
		 public final int flipMask27 = 0x08000000;

		/** Bit base que se desplaza para escoger el bit a invertir */
		 public int baseBit = 0x00000001;

		/** Generador de números aleatorios */
		public RandomSource randomSource;

		/**
		 * Crea una instancia del objeto con las probabilidades deseadas
		 * @param highmut Peso de la mutación de la mantisa
		 */
		 Mutator(float highmut) {
			 lowWeight = 0.0f;
			 midWeight = 0.0f;

			 highWeight = highmut;

			 // Low and mid weights are zero, so totalWeight equals highmut and mutate always takes
			 // the mantissa branch. highmut only scales the draw and never changes which branch
			 // runs.
			 this.totalWeight = lowWeight + midWeight + highWeight;
			 randomSource = new GeneticOptimizer.RandomSource();
		}

		/**
		 * Realiza una operación de mutación sobre el flotante proporcionado
		 */
		public float mutate(float f) {
			// se escoge el tipo de mutación según los pesos
			float mutationType = randomSource.nextFloat() * totalWeight;
			float result = f;

			// An all-ones exponent means NaN or infinity; such values are returned unchanged.
			int intValue = Float.floatToIntBits(f);

			// NaN o infinito: se devuelve sin cambio
			if ((intValue & infinityBits) == infinityBits) {
				result = f;
			} else {
				// Bit 27 lies in the exponent field, so this flip moves the exponent by 16 and
				// scales a normal value by 2^16 up or down.
				if (mutationType < lowWeight) {
					// se invierte el bit 27
					if ((intValue & flipMask27) > 0) {
						// quitamos el bit
						intValue &= (~flipMask27);
					} else {
						// agregar un bit
						intValue |= flipMask27;
					}
				} else if ((mutationType - lowWeight) < midWeight) {
					// se invierte un bit del exponente
					int mutVal;

					// Exponent flips target bits 23..30 and are drawn again until the value is
					// finite. For 1.0f (0x3F800000), flipping bit 30 gives 0x7F800000, which is
					// infinity, so another bit is tried.
					do {
						mutVal = intValue;
						int mutWidth = baseBit <<
							(23 + Math.abs(randomSource.nextBounded(8)));

						// si ya existe, se tiene que quitar
						if ((mutVal & mutWidth) > 0) {
							// quitamos el bit
							mutVal &= (~mutWidth);
						} else {
							// agregar un bit
							mutVal |= mutWidth;
						}

					} while ((mutVal & infinityBits) == infinityBits);

					intValue = mutVal;
				} else {
					// se invierte un bit de la mantisa
					int mutValue = intValue;
					// se escoje en qué bit de la mantisa se hará la mutación
					int mutWidth = baseBit << (0 + Math.abs(randomSource.nextBounded(23)));

					// si ya existe, se tiene que quitar
					if ((mutValue & mutWidth) > 0) {
						// quitamos el bit
						mutValue &= (~mutWidth);
					} else {
						// agregar un bit
						mutValue |= mutWidth;
					}
					// The flipped bit is one of 0..22, so sign and exponent stay as they were and
					// a normal value stays in the same power-of-two band. Example: 1.0f
					// (0x3F800000) with bit 22 flipped becomes 0x3FC00000, which is 1.5f.
					intValue = mutValue;
				}

				result = Float.intBitsToFloat(intValue);
			}

			return result;
		}

		/**
		 * Realiza el cruce de dos valores. Los bits altos vienen de a y los
		 * bajos de b, según un punto de corte aleatorio.
		 */
		public float crossover(float a, float b) {
			// se repite mientras el hijo resulte NaN o infinito
			int bitsA = Float.floatToIntBits(a);
			int bitsB = Float.floatToIntBits(b);
			int child = bitsA;

			int maskA;
			int maskB;

			// The shift is 0..31, so bit 31 is always in the mask and the child always takes its
			// sign from a. Example: a = 1.0f, b = 2.0f and shift 23 give a's sign and exponent
			// with b's zero mantissa, so 1.0f. Shift 0 returns a unchanged. Each retry draws a new
			// cut point until the child is finite.
			do {
				// se escoge al azar el punto de corte de la máscara
				int mainMask = 0xFFFFFFFF <<
					Math.abs(randomSource.nextBounded(32));

				// obtenemos la parte del lado izquierdo
				maskA = bitsA & mainMask;
				maskB = bitsB & (~mainMask);
				// hacemos OR con los valores
				child = maskA | maskB;

			} while ((child & infinityBits) == infinityBits);

			return Float.intBitsToFloat(child);
		}

	} // Mutator

	/**
	 * Generador de números pseudoaleatorios.
	 * Usa el método de multiplicación con acarreo (multiply with carry) para
	 * generar números enteros.
	 */
	private class RandomSource {
		/** Estado 1 */
		private int z1;

		/** Estado 2 */
		private int z2;

		/**
		 * Crea una instancia inicializada con el tiempo actual del sistema.
		 */
		RandomSource () {
			// Seeded from the clock, so two instances created in the same millisecond produce the
			// same sequence.
			z1 = (int) System.currentTimeMillis();
			z2 = (int) System.currentTimeMillis() >> 16;
		}

		/**
		 * Devuelve un valor nuevo entero pseudoaleatorio
		 */
		public int next() {
			// Each state keeps 16 bits of value in its low half and the carry in its high half.
			// Example: z1 = 0x00010002 becomes 18000 * 2 + 1 = 36001.
			z1 = 18000 * (z1 & 0xFFFF) + (z1 >> 16);
			z2 = 30903 * (z2 & 0xFFFF) + (z2 >> 16);
			// The low bits of z1 move to the high half of the result, and z2 contributes only its
			// masked low 16 bits.
			return (z1 << 16) + (z2 & 0xFFFF);
		}

		/**
		 * Proporciona un nuevo entero pseudoaleatorio menor que mx.
		 */
		public int nextBounded(int mx) {
			z1 = 18000 * (z1 & 0xFFFF) + (z1 >> 16);
			z2 = 30903 * (z2 & 0xFFFF) + (z2 >> 16);
			// limitar el número
			int result = Math.abs((z1 << 16) + (z2 & 0xFFFF));
			// For a non-negative result, result % mx is always at most mx, so this keeps result %
			// mx, in 0..mx-1. mx must be positive.
			result = (result % mx) <= mx ? (result % mx) : mx;

			return result;
		}

		/**
		 * Obtiene un nuevo flotante pseudoaleatorio entre 0 y 1.
		 */
		public float nextFloat() {
			// next() divided by Integer.MAX_VALUE is in [-1, 1]. abs and % 1 fold it into [0, 1),
			// with a magnitude of exactly 1 giving 0.
			return Math.abs(next() / (float) Integer.MAX_VALUE) % 1.0f;
		}

		/**
		 * Proporciona un nuevo flotante pseudoaleatorio a partir de low,
		 * dentro del rango dado.
		 */
		public float nextInRange(float low, float high) {
			float value = next() / (float) Integer.MAX_VALUE;

			// value lies in [-1, 1], so the offset lies in [0, high - low].
			return low + Math.abs(value) * (high - low);
		}

		/**
		 * Vuelve a inicializar
		 */
		public void reseed() {
			z1 = (int) System.currentTimeMillis();
			z2 = (int) System.currentTimeMillis() >> 16;
		}

	} // RandomSource

}

/*
 * Static word lists, letter strings and pickers shared by the random value generators. They are
 * mutable static arrays, so a change to one entry is seen by every caller. Several lists are
 * index-aligned: constantsLabels, ALL_CONSTANTS and the cases of getRandomConstantsSets all run
 * from 0 to 16, countries, iso2 and iso3 list the same 20 countries in the same order, and
 * addressStateUS matches addressZipUS. Each picker makes one uniform nextInt(length) draw per
 * list, so its results depend only on the Random passed in and the order of calls.
 */
package com.evrevo.random;

import java.util.Random;

import javax.swing.JComboBox;

/**
 * Word lists and small pickers used to build random text values. Every list is non-empty, since
 * callers pick with a[r.nextInt(a.length)].
 */
public class RandomConstants {

	/**
	 * Text panel modes; the index is the mode number used by TextColPanel and
	 * RandomColumnDefinition. Entries 1 to 11 are also stored as typeDetails and compared as is.
	 */
	public static String[] textTypes = {
			"Random text",					// 0
			"Lorem Ipsum",
			"Mask",
			"Lastname Firstname",
			"Lastname, Title Firstname",
			"Firstname Lastname",			// 5
			"userid",
			"eMail",
			"Company",
			"URL",
			"Pet names",					// 10
			"Jobs titles",
			"UUID",
			"Phone number",
			"Postal address",
			"IP address",					// 15
			"Money",
			"Set of Constants"				// 17
	};

	/**
	 * Labels of the constants sets, in the order of getRandomConstantsSets. Label 0 is the custom
	 * set whose values the user types.
	 */
	static String[] constantsLabels = {
			"Set of Constants",							// 0
			"Set of Constants : A (5%) B (15%) C (80%)",
			"Set of Constants : Animals",
			"Set of Constants : Booleans",
			"Set of Constants : Web browsers",
			"Set of Constants : Car brands",			// 5
			"Set of Constants : Cities",
			"Set of Constants : Colors",
			"Set of Constants : Countries",
			"Set of Constants : Country codes (2 chars)",
			"Set of Constants : Country codes (3 chars)",	// 10
			"Set of Constants : First names",
			"Set of Constants : Last names",
			"Set of Constants : Industries",
			"Set of Constants : Materials",
			"Set of Constants : Operating systems",		// 15
			"Set of Constants : Professions"
	};

	/**
	 * Short name of each constants set, used to name generated columns.
	 */
	public static String[] ALL_CONSTANTS = {"Constant", "ABC", "Animal", "Boolean", "Browser", "Car brand", "City",
			"Color", "Country", "Country code", "Country code3", "First name", "Last name", "Industry", "Material",
			"OS", "Profession"};

	/* 20 values, so A is 1 in 20, B 3 in 20 and C 16 in 20 */
	static String[] abc = {"A", "B", "B", "B", "C", "C", "C", "C", "C", "C", "C", "C", "C", "C", "C", "C", "C", "C",
			"C", "C"};
	/**
	 * 25 entries, so constants set 2 draws each animal 1 time in 25.
	 */
	static String[] animals = {"cat", "dog", "horse", "cow", "sheep", "goat", "rabbit", "fox", "wolf", "bear", "deer",
			"eagle", "owl", "duck", "goose", "frog", "turtle", "lion", "tiger", "zebra", "monkey", "whale", "dolphin",
			"shark", "mouse"};
	/**
	 * Two values, so each comes up about half the time.
	 */
	static String[] booleans = {"true", "false"};
	static String[] browsers = {"Firefox", "Chrome", "Safari", "Edge", "Opera", "Brave", "Vivaldi", "Lynx"};
	static String[] carBrands = {"Ford", "Toyota", "Honda", "Renault", "Peugeot", "Fiat", "Volkswagen", "Audi", "BMW",
			"Volvo", "Kia", "Hyundai", "Nissan", "Mazda", "Skoda", "Seat", "Tesla", "Subaru"};
	/**
	 * Serves constants set 6. The lists citiesUs, citiesUk and citiesFr are separate arrays and
	 * share only Paris and London with this one.
	 */
	static String[] cities = {"Paris", "London", "New York", "Tokyo", "Berlin", "Madrid", "Rome", "Lisbon", "Dublin",
			"Oslo", "Cairo", "Lima", "Sydney", "Toronto", "Mumbai", "Seoul", "Nairobi", "Vienna", "Prague", "Athens"};
	/**
	 * Capitalized names for constants set 7. The lowercase colors list further down is a different
	 * array of 12 entries, not derived from this one.
	 */
	static String[] colorNames = {"Red", "Green", "Blue", "Yellow", "Orange", "Purple", "Pink", "Brown", "Black",
			"White", "Grey", "Cyan", "Magenta", "Beige", "Navy", "Olive", "Teal", "Maroon"};
	/**
	 * Same order as iso2 and iso3: index 0 is France, FR and FRA, and index 19 is Sweden, SE and
	 * SWE, so one index gives a country and its matching codes.
	 */
	static String[] countries = {"France", "Germany", "Spain", "Italy", "Portugal", "Ireland", "Norway", "Egypt", "Peru",
			"Australia", "Canada", "India", "Japan", "Kenya", "Austria", "Greece", "Brazil", "Mexico", "Chile",
			"Sweden"};
	static String[] iso2 = {"FR", "DE", "ES", "IT", "PT", "IE", "NO", "EG", "PE", "AU", "CA", "IN", "JP", "KE", "AT",
			"GR", "BR", "MX", "CL", "SE"};
	static String[] iso3 = {"FRA", "DEU", "ESP", "ITA", "PRT", "IRL", "NOR", "EGY", "PER", "AUS", "CAN", "IND", "JPN",
			"KEN", "AUT", "GRC", "BRA", "MEX", "CHL", "SWE"};
	/**
	 * 30 first names and, below, 30 last names. Both also serve as constants sets 11 and 12.
	 */
	static String[] firstNames = {"Anna", "Paul", "Marie", "John", "Lucas", "Emma", "Louis", "Sofia", "David", "Laura",
			"Peter", "Julia", "Hugo", "Chloe", "Oscar", "Nina", "Adam", "Sarah", "Leon", "Clara", "Omar", "Yuki",
			"Ravi", "Elena", "Ivan", "Fatima", "Carlos", "Ingrid", "Mateo", "Aisha"};
	static String[] lastNames = {"Smith", "Martin", "Brown", "Garcia", "Miller", "Bernard", "Wilson", "Moreau",
			"Taylor", "Lopez", "Clark", "Petit", "Walker", "Young", "Fischer", "Weber", "Rossi", "Silva", "Novak",
			"Jensen", "Kumar", "Tanaka", "Nguyen", "Costa", "Dubois", "Hughes", "Olsen", "Meyer", "Murphy", "Kowalski"};
	static String[] industries = {"Agriculture", "Banking", "Construction", "Education", "Energy", "Retail",
			"Healthcare", "Insurance", "Manufacturing", "Media", "Mining", "Telecom", "Tourism", "Transport",
			"Software"};
	static String[] materials = {"Wood", "Steel", "Glass", "Plastic", "Concrete", "Copper", "Aluminium", "Cotton",
			"Wool", "Leather", "Paper", "Stone", "Rubber", "Ceramic", "Silk"};
	static String[] operatingSystems = {"Linux", "Windows", "macOS", "Android", "iOS", "FreeBSD", "Solaris", "AIX",
			"ChromeOS"};
	static String[] professions = {"Teacher", "Nurse", "Baker", "Plumber", "Lawyer", "Pilot", "Farmer", "Architect",
			"Dentist", "Carpenter", "Chef", "Engineer", "Journalist", "Pharmacist", "Electrician", "Librarian"};

	/**
	 * Unlike the set lists above, these public arrays cannot be reached through
	 * getRandomConstantsSets.
	 */
	public static String[] pets = {"Rex", "Max", "Bella", "Luna", "Charlie", "Daisy", "Rocky", "Milo", "Coco",
			"Oscar", "Ginger", "Biscuit", "Pepper", "Shadow", "Simba", "Nala", "Toby", "Ziggy", "Lucky", "Muffin"};
	public static String[] companies = {"Blue Harbor Foods", "Northfield Mills", "Silverline Logistics",
			"Oak and Stone", "Redwood Partners", "Brightwater Energy", "Summit Hardware", "Lakeside Print",
			"Greenway Farms", "Ironbridge Capital", "Sunrise Textiles", "Maple Street Bakery", "Harbor Light Media",
			"Cedar Ridge Health", "Westwind Travel"};
	/**
	 * companies1, companies2 and companies3 hold 10, 10 and 8 lowercase pieces, so drawing one
	 * from each gives at most 800 different triples.
	 */
	public static String[] companies1 = {"blue", "green", "north", "silver", "rapid", "bright", "iron", "golden",
			"smart", "clear"};
	public static String[] companies2 = {"tech", "data", "soft", "net", "works", "logic", "labs", "systems", "cloud",
			"media"};
	public static String[] companies3 = {"corp", "inc", "group", "ltd", "partners", "solutions", "co", "industries"};
	public static String[] providers = {"mailbox", "webpost", "fastmail", "inbox", "postal", "netmail", "letterbox",
			"quickmail", "homemail", "skymail"};
	public static String[] extensions = {"com", "net", "org", "fr", "de", "uk", "io", "info", "biz", "eu"};
	public static String[] pages = {"index", "home", "about", "contact", "products", "news", "help", "search",
			"login", "faq", "services", "blog"};
	/**
	 * Every extension here already starts with a dot, unlike the entries of extensions above.
	 */
	public static String[] pagesExts = {".html", ".htm", ".php", ".asp", ".jsp"};
	public static String[] colors = {"red", "green", "blue", "yellow", "orange", "purple", "pink", "brown", "black",
			"white", "grey", "cyan"};
	/**
	 * Each fragment ends in a space, so fragments can be joined directly. Four of them close a
	 * sentence with a period.
	 */
	public static String[] loremipsum = {"Lorem ipsum dolor sit amet, ", "consectetur adipiscing elit. ",
			"Sed do eiusmod tempor incididunt ", "ut labore et dolore magna aliqua. ", "Ut enim ad minim veniam, ",
			"quis nostrud exercitation ", "ullamco laboris nisi ut aliquip ", "ex ea commodo consequat. ",
			"Duis aute irure dolor ", "in reprehenderit in voluptate ", "velit esse cillum dolore ",
			"eu fugiat nulla pariatur. "};
	public static String[] currencies = {"USD", "EUR", "GBP", "JPY", "CHF", "CAD", "AUD", "SEK", "NOK", "INR"};
	public static String[] citiesUs = {"Boston", "Chicago", "Denver", "Seattle", "Austin", "Portland", "Phoenix",
			"Atlanta", "Dallas", "Miami", "Detroit", "Houston"};
	public static String[] citiesUk = {"London", "Leeds", "Bristol", "York", "Oxford", "Cambridge", "Manchester",
			"Liverpool", "Glasgow", "Cardiff", "Brighton", "Norwich"};
	public static String[] citiesFr = {"Paris", "Lyon", "Marseille", "Lille", "Nantes", "Bordeaux", "Toulouse",
			"Rennes", "Nice", "Dijon", "Grenoble", "Strasbourg"};
	public static String[] addressPrefixEn = {"Main", "Oak", "Maple", "Church", "High", "Park", "Mill", "Station",
			"Elm", "Hill", "Lake", "Cedar", "Willow", "King", "Queen", "Bridge"};
	public static String[] addressSuffixEn = {"Street", "Road", "Avenue", "Lane", "Drive", "Close", "Way", "Place"};
	/**
	 * These French lists contain accented letters, so the source must be compiled with the
	 * encoding it was saved in for them to come out intact.
	 */
	public static String[] addressPrefixFr = {"rue", "avenue", "boulevard", "place", "impasse", "chemin", "allée",
			"quai"};
	public static String[] addressSuffixFr = {"du Général", "du Docteur", "du Professeur", "du Colonel", "du Président",
			"de l'Abbé"};
	/**
	 * Index-aligned with addressZipUS: both hold 12 entries, so index 0 pairs NY with 10001 and
	 * index 11 pairs MI with 48001.
	 */
	public static String[] addressStateUS = {"NY", "CA", "TX", "FL", "IL", "WA", "CO", "GA", "OH", "AZ", "OR", "MI"};
	/* First zip code of each state above; a random 0..149 is added to it */
	public static int[] addressZipUS = {10001, 90001, 75001, 32003, 60001, 98001, 80001, 30002, 43001, 85001, 97001,
			48001};

	/**
	 * Five titles, one of which getTitle returns per call.
	 */
	static String[] titles = {"Mr", "Mrs", "Ms", "Dr", "Prof"};
	static String[] jobLevels = {"Junior", "Senior", "Lead", "Chief", "Assistant", "Principal", "Head"};
	static String[] jobAreas = {"Sales", "Marketing", "Software", "Finance", "Support", "Data", "Product", "Legal",
			"Quality", "Purchasing"};
	static String[] jobRoles = {"Manager", "Engineer", "Analyst", "Officer", "Designer", "Consultant", "Specialist",
			"Director", "Coordinator"};

	/**
	 * The letter y sits among the vowels and not here, so getConsonant never returns it. The three
	 * strings hold 20 consonants, 6 vowels and the full 26-letter lowercase alphabet.
	 */
	static String consonants = "bcdfghjklmnpqrstvwxz";
	static String vowels = "aeiouy";
	static String letters = "abcdefghijklmnopqrstuvwxyz";

	/**
	 * There is no bounds check: an index outside 0 to 16 throws ArrayIndexOutOfBoundsException,
	 * whereas getRandomConstantsSets falls back to the default set.
	 */
	public static String getRandomConstantsLabel(int constantsSet) {
		return constantsLabels[constantsSet];
	}

	/**
	 * Values of a constants set, index as in getRandomConstantsLabel. Set 0 gives the default
	 * custom values of RandomColumnDefinition.
	 */
	public static String[] getRandomConstantsSets(int constantsSet) {
		// Case numbers match the indexes of constantsLabels and ALL_CONSTANTS. The arrays returned
		// are the shared static ones, so a caller that writes into them changes every later draw.
		switch (constantsSet) {
		case 1: return abc;
		case 2: return animals;
		case 3: return booleans;
		case 4: return browsers;
		case 5: return carBrands;
		case 6: return cities;
		case 7: return colorNames;
		case 8: return countries;
		case 9: return iso2;
		case 10: return iso3;
		case 11: return firstNames;
		case 12: return lastNames;
		case 13: return industries;
		case 14: return materials;
		case 15: return operatingSystems;
		case 16: return professions;
		// Index 0, the custom set, lands here, and so does any out-of-range index such as 17 or
		// -1.
		default: return RandomColumnDefinition.defaultConstants;
		}
	}

	/**
	 * A new non-editable combo listing the constants sets labels, in index order.
	 */
	public static JComboBox<String> getRandomConstantsTypes() {
		// The labels keep their array order, so the combo's selected index equals the constants
		// set index.
		JComboBox<String> cbl = new JComboBox<>(constantsLabels);
		cbl.setEditable(false);
		return cbl;
	}

	/**
	 * A new non-editable combo listing the text modes, in index order.
	 */
	public static JComboBox<String> getRandomTextTypes() {
		// The selected index is the text mode number, as in textTypes.
		JComboBox<String> cbl = new JComboBox<>(textTypes);
		cbl.setEditable(false);
		return cbl;
	}

	/**
	 * nextInt(length) draws uniformly from 0 to length - 1, so each consonant has a 1 in 20 chance
	 * and each vowel a 1 in 6 chance.
	 */
	public static char getConsonant(Random randomGenerator) {
		return consonants.charAt(randomGenerator.nextInt(consonants.length()));
	}

	public static char getVowel(Random randomGenerator) {
		return vowels.charAt(randomGenerator.nextInt(vowels.length()));
	}

	/**
	 * Draws one lowercase ASCII letter, each with a 1 in 26 chance, and never an uppercase one.
	 */
	public static char getLetter(Random randomGenerator) {
		return letters.charAt(randomGenerator.nextInt(letters.length()));
	}

	/**
	 * Every first name has at least 3 letters.
	 */
	public static String getFirstName(Random randomGenerator) {
		// One uniform draw among the 30 first names.
		return firstNames[randomGenerator.nextInt(firstNames.length)];
	}

	public static String getLastName(Random randomGenerator) {
		// One uniform draw among the 30 last names.
		return lastNames[randomGenerator.nextInt(lastNames.length)];
	}

	public static String getTitle(Random randomGenerator) {
		return titles[randomGenerator.nextInt(titles.length)];
	}

	/**
	 * A level, an area and a role, such as "Senior Data Analyst".
	 */
	public static String getJobTitle(Random randomGenerator) {
		// Makes three draws in the fixed order level, area, role, so a seeded Random always gives
		// the same sequence of titles. With 7 levels, 10 areas and 9 roles there are 630 possible
		// titles.
		return jobLevels[randomGenerator.nextInt(jobLevels.length)] + " "
				+ jobAreas[randomGenerator.nextInt(jobAreas.length)] + " "
				+ jobRoles[randomGenerator.nextInt(jobRoles.length)];
	}
}

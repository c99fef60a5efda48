package com.sydevia.devset.tour.model;

public class TourRepository {
}
